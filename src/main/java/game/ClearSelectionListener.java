/*
 * On an action event, empties the lobby chat area and clears any selection in the player list.
 */
package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearSelectionListener
	implements ActionListener
{
	final LobbyPanel panel;
	
	ClearSelectionListener( LobbyPanel panel )
	{
		this.panel = panel;
	}

	public void actionPerformed( ActionEvent e )
	{
		panel.chatArea.clear();
		panel.playerList.getSelectionModel().clearSelection();
	}
} // class ClearSelectionListener
