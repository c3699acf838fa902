package game;

final class AddPlayerTask
	implements Runnable
{
	final StatsRecord stats;
	final LobbyPanel panel;
	
	AddPlayerTask( LobbyPanel panel, StatsRecord stats )
	{
		this.panel = panel;
		this.stats = stats;
	}

	public void run()
	{
		panel.playerList.addEntry( stats );
		panel.setPlayerCount( panel.playerList.getCount() );
	}
} // class AddPlayerTask
