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

	private PlayerList playerList;

	/**
	* Creates a new taze command callback.
	*/

	ResetListener(PlayerList playerList)
	{ this.playerList = playerList; }

	/**
	* Tazes the selected player.
	*/

	public final void actionPerformed(ActionEvent event)
	{ playerList.connection.taze(playerList.selectedName); }

}
