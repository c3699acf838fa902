/*
 * Runnable that marks the handler's game as connected.
 */
package game;

final class ShowPanelTask
	implements Runnable
{
	final ServerMessageHandler window;
	
	ShowPanelTask( ServerMessageHandler window )
	{
		this.window = window;
	}

	public void run()
	{
		window.game.setConnected( true);
	}
} // class ShowPanelTask
