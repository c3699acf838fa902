package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Simple event handler for the Reload
 * menu option.</p>
 */
final class ReloadListener implements ActionListener
{
	ReloadListener(final MainWindow caller)
	{
		owner = caller;
	}
	
	public void actionPerformed(final ActionEvent e)
	{
		// Reload is handled by ending the current session.
		owner.game.endSession();
	}
	
	final MainWindow owner;
}
