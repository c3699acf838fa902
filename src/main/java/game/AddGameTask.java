/*
 * Adds one game to the lobby game list, then shows the list's updated count on the panel.
 */
package game;

final class AddGameTask
	implements Runnable
{
	final String gameName;
	final LobbyPanel panel;
	
	AddGameTask( LobbyPanel panel, String gameName )
	{
		this.panel = panel;
		this.gameName = gameName;
	}

	public void run()
	{
		panel.gameList.addGame( gameName );
		panel.setGameCount( panel.gameList.getGameCount() );
	}
} // class AddGameTask
