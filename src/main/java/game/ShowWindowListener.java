/*
 * Shows the target frame when the action fires. A frame that is already visible is left alone, so
 * repeated clicks do nothing.
 */
package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Simple listener for opening chat window.
 */
final class ShowWindowListener implements ActionListener
{
	final CenteredFrame window;
	final MainWindow owner;
	
	ShowWindowListener(final MainWindow caller, final CenteredFrame target)
	{
		owner = caller;
		window = target;
	}
	
	public void actionPerformed(final ActionEvent e)
	{
		if(!window.isVisible())
			window.setVisible(true);
	}
}
