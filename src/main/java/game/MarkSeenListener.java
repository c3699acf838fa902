package game;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class MarkSeenListener implements ItemListener
{
  final GameChatFrame owner;
  MarkSeenListener(final GameChatFrame owner) { this.owner = owner; }
  @Override
  public void itemStateChanged(ItemEvent ie)
  {
        owner.client.getBoardPanel().setMarkSeen(owner.markSeenBox.isSelected());
  }
}
