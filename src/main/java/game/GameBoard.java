package game;

/**
 * The game board the board panel plays on: the Stratego board of
 * <code>BattleBoard</code> at the given origin.
 */
class GameBoard extends BattleBoard {

	GameBoard(int x, int y) {
		super(x, y);
	}
}
