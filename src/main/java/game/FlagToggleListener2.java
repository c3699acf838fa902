/*
 * Sends the owner's flag checkbox state to the client on each item event, reading the box rather
 * than the event.
 */
package game;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FlagToggleListener2 implements ItemListener
{
  final MainWindow owner;

  FlagToggleListener2(MainWindow _owner)
  {
    owner = _owner;
  }

  public void itemStateChanged(ItemEvent ev)
  {
    owner.client.setFlag(owner.flagBox.getState());
  }
}
