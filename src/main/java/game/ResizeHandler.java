/*
 * On resize, replaces the lobby chat text with the client's welcome message, retrying when an
 * exception is thrown; after one success, later resizes do nothing.
 */
package game;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeHandler
	extends ComponentAdapter
{
	/**
	 * Set after the first success and never reset.
	 */
	boolean done = false;
	final LobbyPanel panel;
	
	ResizeHandler( LobbyPanel panel )
	{
		this.panel = panel;
	}

	public void componentResized( ComponentEvent e )
	{
		int retries=0;

		// Retry up to ten times, pausing briefly after each failure.
		while ( !done && retries < 10 )
		{
			try
			{
				panel.chatArea.clear();
				panel.chatArea.setText(panel.client.welcomeMessage());
				done = true;
			}
			catch (Exception ioe)
			{
				retries++;
				try {Thread.sleep(30);
				} catch (InterruptedException oops) {}
			}
		}
	}
} // class ResizeHandler
