package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Responds to refresh requests from the menubar.
 */
final class RefreshListener implements ActionListener
{

	final MainWindow owner;
	
	RefreshListener(final MainWindow caller)
	{
		owner = caller;
	}
	
	public void actionPerformed(final ActionEvent e)
	{
		// The refresh menu item is handled by leaving the chat room.
		owner.game.leaveChatroom();
	}
}
