/*
 * On any item event, copies the owner's markMovedBox selection into the board panel's
 * setMarkMoved, reading the box rather than the event.
 */
package game;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SecondOptionListener implements ItemListener
{
  final GameChatFrame owner;
  SecondOptionListener(final GameChatFrame owner) { this.owner = owner; }
  @Override
  public void itemStateChanged(ItemEvent ie) {
        owner.client.getBoardPanel().setMarkMoved(owner.markMovedBox.isSelected());
  }
}
