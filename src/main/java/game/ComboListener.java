package game;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Shows the flag chosen in the setup panel's flag list; the first entry, "random", selects no flag (-1).
 */
final class ComboListener implements ItemListener
{
  final SetupPanel owner;
  ComboListener(final SetupPanel owner) { this.owner = owner; }
  @Override
  public void itemStateChanged(ItemEvent ie)
  {
        owner.flagPicker.select(owner.flagCombo.getSelectedIndex() - 1);
  }
}
