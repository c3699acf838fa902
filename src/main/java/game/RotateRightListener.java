package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Allows the user to rotate a counter to the right.
 */
 
final class RotateRightListener implements ActionListener
{

	/**
	* Keep a reference to the PlayerList instance.
	*/

	private PlayerList board;

	/**
	* Creates a new rotate-right command callback.
	*/

	RotateRightListener(PlayerList board)
	{ this.board = board; }

	/**
	* Rotates the counter to the right.
	*/

	public final void actionPerformed(ActionEvent event)
	{ board.connection.unmuzzle(board.selectedName, true); }

}
