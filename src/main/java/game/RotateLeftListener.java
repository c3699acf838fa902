package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Allows the user to rotate a counter to the left.
 */
 
final class RotateLeftListener implements ActionListener
{

	/**
	* Keep a reference to the PlayerList instance.
	*/

	private PlayerList board;

	/**
	* Creates a new rotate-left command callback.
	*/

	RotateLeftListener(PlayerList board)
	{ this.board = board; }

	/**
	* Requests that the counter be rotated to the left.
	*/

	public final void actionPerformed(ActionEvent event)
	{ board.connection.unmuzzle(board.selectedName, false); }

}
