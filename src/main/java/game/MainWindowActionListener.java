/*
 * Responds to any action by having the MainWindow's client show the about screen in its chat room.
 */
package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionListener implements ActionListener
{
  final MainWindow owner;

  MainWindowActionListener(MainWindow window)
  {
    owner = window;
  }

  public void actionPerformed(ActionEvent evt)
  {
    owner.client.getChatRoom().showAbout();
  }
}
