package game;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FlagImageToggleListener implements ItemListener
{
  final ClientMenuBar owner;

  FlagImageToggleListener(ClientMenuBar _owner)
  {
    owner = _owner;
  }

  public void itemStateChanged(ItemEvent ev)
  {
    owner.client.setFlag(owner.flagBox.getState());
  }
}
