package game;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FlagImageToggleListener implements ItemListener
{
  final MainWindow owner;

  FlagImageToggleListener(MainWindow _owner)
  {
    owner = _owner;
  }

  public void itemStateChanged(ItemEvent ev)
  {
    owner.client.setFlag(owner.flagBox.getState());
  }
}
