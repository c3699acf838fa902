package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Allows the user to taze the selected player.
 */
 
final class ResetListener implements ActionListener
{

	/**
	* Keep a reference to the PlayerList instance.
	*/

	private PlayerList board;

	/**
	* Creates a new taze command callback.
	*/

	ResetListener(PlayerList board)
	{ this.board = board; }

	/**
	* Tazes the selected player.
	*/

	public final void actionPerformed(ActionEvent event)
	{ board.connection.taze(board.selectedName); }

}
