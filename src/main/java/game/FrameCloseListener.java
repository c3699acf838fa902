package game;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The dialog frame close listener.
 */

final class FrameCloseListener extends WindowAdapter {

  /** The frame to listen on */
  private TimerDialog frame;


  /**
   * The constructor.
   *
   * @param theFrame the frame to listen on
   */
  FrameCloseListener(TimerDialog theFrame) {
    super();
    this.frame = theFrame;
  }


  /**
   * Finishes the dialog when the user closes the frame.
   *
   * @param e The window event when user closes the frame.
   */
  @Override
  public final void windowClosing(WindowEvent e) {
    // The window close button ends the dialog with finish(false), like any other false finish.
    frame.finish(false);
  }

}
