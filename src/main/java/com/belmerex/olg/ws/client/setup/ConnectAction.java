package com.belmerex.olg.ws.client.setup;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import game.GameState;

final class ConnectAction
    implements java.awt.event.ActionListener {
  public void actionPerformed(ActionEvent e) {
    WebStratego.
        mainFrame.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.
        WAIT_CURSOR));
    WebStratego.game.setState(GameState.IN_CHATROOM);
    WebStratego.game.getChatRoom().setLobbyEnabled(true);
    WebStratego.game.repaint();
    WebStratego.game.setChatRoomVisible(WebStratego.game.login(WebStratego.port,
        WebStratego.serverHost));

    WebStratego.
        mainFrame.setCursor(Cursor.
                            getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    if (null != WebStratego.game.loginDialog) {
      WebStratego.game.loginDialog.toFront();
    }

  }
}
