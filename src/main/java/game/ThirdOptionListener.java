/*
 * On any item event, copies the owner's moveArrowsBox selection into the board panel's
 * setArrowsVisible, reading the box rather than the event.
 */
package game;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ThirdOptionListener implements ItemListener
{
  final GameChatFrame owner;
  ThirdOptionListener(final GameChatFrame owner) { this.owner = owner; }
  @Override
  public void itemStateChanged(ItemEvent ie)
  {
        owner.client.getBoardPanel().setArrowsVisible(owner.moveArrowsBox.isSelected());
  }
}
