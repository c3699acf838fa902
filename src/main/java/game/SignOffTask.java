/*
 * Removes a player from the lobby list; it shows a sign-off status and updates the player count
 * only when the removal succeeds.
 */
package game;

import com.belmerex.util.Messages;

final class SignOffTask
	implements Runnable
{
	final String name;
	final LobbyPanel panel;
	
	SignOffTask( LobbyPanel panel, String name )
	{
		this.panel = panel;
		this.name = name;
	}

	public void run()
	{
		if ( panel.playerList.remove( name ))
		{
			panel.client.showStatus( name+" "+Messages.getString(("HAS_SIGNEDOFF")) );
			panel.setPlayerCount( panel.playerList.getCount() );
		}
	}
} // class SignOffTask
