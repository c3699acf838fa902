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

	private PlayerList playerList;

	/**
	* Creates a new un-block play command callback.
	*/

	RotateLeftListener(PlayerList playerList)
	{ this.playerList = playerList; }

	/**
	* Un-blocks the selected player's play.
	*/

	public final void actionPerformed(ActionEvent event)
	{ playerList.connection.unmuzzle(playerList.selectedName, false); }

}
