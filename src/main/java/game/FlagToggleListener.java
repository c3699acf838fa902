package game;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener for selection of Flag Toggle.
 */
final class FlagToggleListener implements ItemListener
{
	final ClientMenuBar owner;
	
	FlagToggleListener(final ClientMenuBar caller)
	{
		owner = caller;
	}
	
	public void itemStateChanged(final ItemEvent e)
	{
		owner.game.setFlagsVisible(owner.flagToggle.getState());
	}
}
