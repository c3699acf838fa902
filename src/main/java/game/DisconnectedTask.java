package game;

final class DisconnectedTask
	implements Runnable
{
	final ServerMessageHandler window;
	
	DisconnectedTask( ServerMessageHandler window )
	{
		this.window = window;
	}

	public void run()
	{
		window.game.setConnected( false );
	}
} // class DisconnectedTask
