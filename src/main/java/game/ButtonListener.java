/*
 * Opens the rankings through the owning window's client whenever the button fires; the event
 * itself is not read.
 */
package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonListener implements ActionListener
{
  final MainWindow owner;

  ButtonListener(MainWindow owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent ev)
  {
    owner.client.openRankings();
  }

}
