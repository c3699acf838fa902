/*
 * Window listener that hides the given MessageDialog2 when the user tries to close its window.
 */
package game;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseListener3 extends WindowAdapter {
  private MessageDialog2 dialog;

  CloseListener3(MessageDialog2 dialog) {
    this.dialog = dialog;
  }

  public final void windowClosing(WindowEvent event) {
    //dismiss but not destroy the dialog
      dialog.setVisible(false);
  }
}
