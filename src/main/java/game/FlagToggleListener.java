/*
 * Keeps flag display in step with the main window's flag toggle: each item change passes the
 * toggle's current state to the game.
 */
package game;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener for selection of Flag Toggle.
 */
final class FlagToggleListener implements ItemListener
{
	final MainWindow owner;
	
	FlagToggleListener(final MainWindow caller)
	{
		owner = caller;
	}
	
	public void itemStateChanged(final ItemEvent e)
	{
		owner.game.setFlagsVisible(owner.flagToggle.getState());
	}
}
