package game;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class MarkMovedListener implements ItemListener
{
  final GameChatFrame owner;
  MarkMovedListener(final GameChatFrame owner) { this.owner = owner; }
  @Override
  public void itemStateChanged(ItemEvent ie) {
        owner.client.getBoardPanel().setMarkMoved(owner.markMovedBox.isSelected());
  }
}
