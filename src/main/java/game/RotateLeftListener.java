package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Allows the user to un-block the selected player's play.
 */
 
final class RotateLeftListener implements ActionListener
{

	/**
	* Keep a reference to the PlayerList instance.
	*/

	private PlayerList board;

	/**
	* Creates a new un-block play command callback.
	*/

	RotateLeftListener(PlayerList board)
	{ this.board = board; }

	/**
	* Un-blocks the selected player's play.
	*/

	public final void actionPerformed(ActionEvent event)
	{ board.connection.unmuzzle(board.selectedName, false); }

}
