package game;

final class ConnectedTask
	implements Runnable
{
	final ServerMessageHandler window;
	
	ConnectedTask( ServerMessageHandler window )
	{
		this.window = window;
	}

	public void run()
	{
		window.game.setConnected( true);
	}
} // class ConnectedTask
