package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionListener implements ActionListener
{
  final ClientMenuBar owner;

  MainWindowActionListener(ClientMenuBar window)
  {
    owner = window;
  }

  public void actionPerformed(ActionEvent evt)
  {
    owner.client.getChatRoom().requestStart();
  }
}
