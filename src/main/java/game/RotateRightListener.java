package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Allows the user to block the selected player's play.
 */
 
final class RotateRightListener implements ActionListener
{

	/**
	* Keep a reference to the PlayerList instance.
	*/

	private PlayerList playerList;

	/**
	* Creates a new block play command callback.
	*/

	RotateRightListener(PlayerList playerList)
	{ this.playerList = playerList; }

	/**
	* Blocks the selected player's play.
	*/

	public final void actionPerformed(ActionEvent event)
	{ playerList.connection.unmuzzle(playerList.selectedName, true); }

}
