/*
 * On a connect action, the game is switched into chat-room state with the lobby shown but
 * disabled, repainted, and then a login is tried. The chat room is made visible only when the
 * login succeeds; an I/O error counts as not connected. On success, any open login dialog is
 * brought to the front.
 */
package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * When selected will place the client into chat room mode
 */
final class ConnectListener implements ActionListener
{
	final MainWindow owner;
	
	ConnectListener(final MainWindow caller)
	{
		owner = caller;
	}
	
	public void actionPerformed(final ActionEvent e)
	{
		owner.game.setState(GameState.IN_CHATROOM);
		owner.game.getChatRoom().setLobbyEnabled(false);
		owner.game.getChatRoom().setLobbyVisible(true);
		owner.game.repaint();
		
		boolean connected;
		
		try
		{
			connected = owner.game.login(ClientApplet.port, ClientApplet.serverHost);
		}
		catch(final IOException ex)
		{
			connected = false;
		}
		owner.game.setChatRoomVisible(connected);
		if(connected)
		{
			if((null != owner.game.loginDialog))
			{
				owner.game.loginDialog.toFront();
			}
		}
	}
}
