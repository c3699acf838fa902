package game;

import java.awt.Font;
import java.awt.Frame;

/**
 * The opponent offers a draw: accepting declares the game drawn.
 */
public class DrawDialog extends BaseDialog2
{
  private final ProtocolSender controller;

  public DrawDialog(Frame            _parent,
                    String           _title,
                    boolean          _modal,
                    ProtocolSender   controller,
                    Font             font)
  {
    super(_parent, _title, _modal, true, font);
    this.controller = controller;
  }

  public void showRequest(String _user)
  {
    super.showMessage(_user, " offers a draw...");
  }

  @Override
  public void confirm()
  {
    controller.declareDraw();
  }

  @Override
  public void cancel()
  {
    controller.refuseDraw();
  }
}
