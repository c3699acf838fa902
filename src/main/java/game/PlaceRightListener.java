package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Allows the user to place a piece to the right.
 */
 
final class PlaceRightListener implements ActionListener
{

	/**
	* Keep a reference to the PlayerList instance.
	*/

	private PlayerList board;

	/**
	* Creates a new place-right command callback.
	*/

	PlaceRightListener(PlayerList board)
	{ this.board = board; }

	/**
	* Attempts to place the selected piece to the right.
	*/

	public final void actionPerformed(ActionEvent event)
	{ board.connection.muzzle(board.selectedName, true); }

}
