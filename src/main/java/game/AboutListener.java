package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutListener implements ActionListener
{
  final ClientMenuBar owner;

  AboutListener(ClientMenuBar window)
  {
    owner = window;
  }

  public void actionPerformed(ActionEvent evt)
  {
    owner.client.getChatRoom().showAbout();
  }
}
