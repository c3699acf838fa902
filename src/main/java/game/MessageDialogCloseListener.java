package game;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MessageDialogCloseListener extends WindowAdapter {
  private NoticeDialog dialog;

  MessageDialogCloseListener(NoticeDialog dialog) {
    this.dialog = dialog;
  }

  public final void windowClosing(WindowEvent event) {
    //dismiss but not destroy the dialog
      dialog.setVisible(false);
  }
}
