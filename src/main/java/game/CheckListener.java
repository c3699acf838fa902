package game;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Rotates the board view when the setup panel's rotate box changes.
 */
final class CheckListener implements ItemListener
{
  final SetupPanel owner;
  CheckListener(final SetupPanel owner) { this.owner = owner; }
  @Override
  public void itemStateChanged(ItemEvent ie)
  {
        owner.owner.getBoardPanel().setRotated(owner.rotateBox.isSelected());
  }
}
