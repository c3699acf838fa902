/*
 * Shows another user's break request in a dialog and answers it through a ProtocolSender:
 * confirming sends acceptBreak and cancelling sends refuseBreak, each with the item id and slot
 * fixed at construction.
 */
package game;

import java.awt.Font;
import java.awt.Frame;

public class BreakDialog extends BaseDialog2
{
  private final ProtocolSender controller;
  private int itemId;
  private int slot;

  public BreakDialog(Frame         _parent,
                     String           _title,
                     boolean          _modal,
                     ProtocolSender controller,
                     Font             font)
  {
    // With no item or slot given, both are -1, and that pair is what confirm and cancel then send.
    this(_parent, _title, _modal, controller, -1, -1, font);
  }
  public BreakDialog(Frame         _parent,
                     String           _title,
                     boolean          _modal,
                     ProtocolSender controller,
                     int              itemId,
                     int              slot,
                     Font             font)
  {
    super(_parent, _title, _modal, true, font);
    this.controller = controller;
    this.itemId = itemId;
    this.slot = slot;
  }

  public void showRequest(String _user, int minutes)
  {
    // For user "ann" and 5 minutes the message part reads " requests a break of 5 minutes...".
    super.showMessage(_user, " requests a break of " + Integer.toString(minutes) + " minutes...");
  }
  @Override
  public void confirm()
  {
    controller.acceptBreak(itemId, slot);
  }
  @Override
  public void cancel()
  {
    controller.refuseBreak(itemId, slot);
  }
}
