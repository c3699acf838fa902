package game;

import java.awt.Font;

/**
 * The army of one player on the board panel, laid out by
 * <code>FlippedBoardLayout</code> for the side it plays.
 */
class PlayerArmy extends FlippedBoardLayout {

	PlayerArmy(int x, int y, byte side, ClientApplet app, byte modeIndex, BoardPanel board, Font font) {
		super(x, y, side, app, modeIndex, board, font);
	}
}
