/*
 * Sends the owner's state checkbox value to the client on each item event, reading the box rather
 * than the event.
 */
package game;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class StateToggleListener implements ItemListener
{
  final MainWindow owner;

  StateToggleListener(MainWindow _owner)
  {
    owner = _owner;
  }

  public void itemStateChanged(ItemEvent ev)
  {
    owner.client.setStateFlag(owner.stateBox.getState());
  }

}
