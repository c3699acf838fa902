package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Allows the user to buzz the selected player.
 */
 
final class RandomizeListener implements ActionListener
{

	/**
	* Keep a reference to the PlayerList instance.
	*/

	private PlayerList playerList;

	/**
	* Creates a new buzz command callback.
	*/

	RandomizeListener(PlayerList playerList)
	{ this.playerList = playerList; }

	/**
	* Buzzes the selected player.
	*/

	public final void actionPerformed(ActionEvent event)
	{ playerList.connection.sendRateLimited(playerList.selectedName); }

}
