/*
 * Runnable that marks the handler's game as not connected.
 */
package game;

final class HidePanelTask
	implements Runnable
{
	final ServerMessageHandler window;
	
	HidePanelTask( ServerMessageHandler window )
	{
		this.window = window;
	}

	public void run()
	{
		window.game.setConnected( false );
	}
} // class HidePanelTask
