/*
 * Runnable that passes one game status line to the lobby game list's update.
 */
package game;

final class UpdateGameTask
	implements Runnable
{
	final String gameName;
	final LobbyPanel panel;
	
	UpdateGameTask( LobbyPanel panel, String gameName )
	{
		this.panel = panel;
		this.gameName = gameName;
	}

	public void run()
	{
		panel.gameList.updateGame( gameName );
	}
} // class UpdateGameTask
