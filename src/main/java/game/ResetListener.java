package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Allows the user to reset the player list.
 */
 
final class ResetListener implements ActionListener
{

	/**
	* Keep a reference to the PlayerList instance.
	*/

	private PlayerList board;

	/**
	* Creates a new reset command callback.
	*/

	ResetListener(PlayerList board)
	{ this.board = board; }

	/**
	* Resets the player list.
	*/

	public final void actionPerformed(ActionEvent event)
	{ board.connection.taze(board.selectedName); }

}
