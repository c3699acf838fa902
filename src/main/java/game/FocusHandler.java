/*
 * Whenever the watched component gains focus, passes focus on to the lobby's message field.
 */
package game;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusHandler
	extends FocusAdapter
{
	final LobbyPanel panel;
	
	FocusHandler( LobbyPanel panel )
	{
		this.panel = panel;
	}

	public void focusGained( FocusEvent e )
	{
		panel.messageField.requestFocus();
	}

} // class FocusHandler
