package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Allows the user to muzzle the selected player.
 */
 
final class PlaceRightListener implements ActionListener
{

	/**
	* Keep a reference to the PlayerList instance.
	*/

	private PlayerList playerList;

	/**
	* Creates a new muzzle command callback.
	*/

	PlaceRightListener(PlayerList playerList)
	{ this.playerList = playerList; }

	/**
	* Muzzles the selected player.
	*/

	public final void actionPerformed(ActionEvent event)
	{ playerList.connection.muzzle(playerList.selectedName, true); }

}
