/*
 * Passes each change of the main window's sound toggle to the game, turning sound on or off to
 * match the toggle's state.
 */
package game;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener for Sound toggle.
 */
final class SoundToggleListener implements ItemListener
{
	final MainWindow owner;
	
	SoundToggleListener(final MainWindow caller)
	{
		owner = caller;
	}
	
	public void itemStateChanged(final ItemEvent e)
	{
		owner.game.setSoundEnabled(owner.soundToggle.getState());
	}
}
