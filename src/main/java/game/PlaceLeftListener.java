package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Allows the user to place a piece to the left.
 */
 
final class PlaceLeftListener implements ActionListener
{

	/**
	* Keep a reference to the PlayerList instance.
	*/

	private PlayerList board;

	/**
	* Creates a new place-left command callback.
	*/

	PlaceLeftListener(PlayerList board)
	{ this.board = board; }

	/**
	* Attempts to place the selected piece to the left.
	*/

	public final void actionPerformed(ActionEvent event)
	{ board.connection.muzzle(board.selectedName, false); }

}
