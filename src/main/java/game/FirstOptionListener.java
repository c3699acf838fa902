/*
 * On any item event, copies the owner's markSeenBox selection into the board panel's setMarkSeen,
 * reading the box rather than the event.
 */
package game;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FirstOptionListener implements ItemListener
{
  final GameChatFrame owner;
  FirstOptionListener(final GameChatFrame owner) { this.owner = owner; }
  @Override
  public void itemStateChanged(ItemEvent ie)
  {
        owner.client.getBoardPanel().setMarkSeen(owner.markSeenBox.isSelected());
  }
}
