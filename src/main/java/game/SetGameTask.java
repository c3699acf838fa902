/*
 * Adds one player's stats entry to the lobby player list, then shows the updated player count.
 */
package game;

final class SetGameTask
	implements Runnable
{
	final StatsRecord stats;
	final LobbyPanel panel;
	
	SetGameTask( LobbyPanel panel, StatsRecord stats )
	{
		this.panel = panel;
		this.stats = stats;
	}

	public void run()
	{
		panel.playerList.addEntry( stats );
		panel.setPlayerCount( panel.playerList.getCount() );
	}
} // class SetGameTask
