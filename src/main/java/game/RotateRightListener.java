package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Allows the user to block the selected player's play.
 */
 
final class RotateRightListener implements ActionListener
{

	/**
	* Keep a reference to the PlayerList instance.
	*/

	private PlayerList board;

	/**
	* Creates a new block play command callback.
	*/

	RotateRightListener(PlayerList board)
	{ this.board = board; }

	/**
	* Blocks the selected player's play.
	*/

	public final void actionPerformed(ActionEvent event)
	{ board.connection.unmuzzle(board.selectedName, true); }

}
