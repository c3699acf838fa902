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

	private PlayerList playerList;

	/**
	* Creates a new un-muzzle command callback.
	*/

	PlaceLeftListener(PlayerList playerList)
	{ this.playerList = playerList; }

	/**
	* Un-muzzles the selected player.
	*/

	public final void actionPerformed(ActionEvent event)
	{ playerList.connection.muzzle(playerList.selectedName, false); }

}
