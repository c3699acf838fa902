/*
 * Passes each change of the main window's chat toggle to the game, so chat is enabled or disabled
 * to match the toggle's state.
 */
package game;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener for Chat window toggle.
 */
final class ChatToggleListener implements ItemListener
{
	final MainWindow owner;
	
	ChatToggleListener(final MainWindow caller)
	{
		owner = caller;
	}
	
	public void itemStateChanged(final ItemEvent e)
	{
		owner.game.setChatEnabled(owner.chatToggle.getState());
	}
}
