package game;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Rotates the board view when the setup panel's rotate box changes.
 */
final class RotateBoxListener implements ItemListener
{
  final SetupPanel owner;
  RotateBoxListener(final SetupPanel owner) { this.owner = owner; }
  @Override
  public void itemStateChanged(ItemEvent ie)
  {
        owner.owner.getBoardPanel().setRotated(owner.rotateBox.isSelected());
  }
}
