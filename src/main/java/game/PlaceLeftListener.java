package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Allows the user to un-muzzle the selected player.
 */
 
final class PlaceLeftListener implements ActionListener
{

	/**
	* Keep a reference to the PlayerList instance.
	*/

	private PlayerList board;

	/**
	* Creates a new un-muzzle command callback.
	*/

	PlaceLeftListener(PlayerList board)
	{ this.board = board; }

	/**
	* Un-muzzles the selected player.
	*/

	public final void actionPerformed(ActionEvent event)
	{ board.connection.muzzle(board.selectedName, false); }

}
