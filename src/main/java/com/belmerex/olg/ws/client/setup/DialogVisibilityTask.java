package com.belmerex.olg.ws.client.setup;

import game.AccountPreferencesDialog;
import game.Task;

/**
 * A task that sets a dialog visible or invisible.
 */
final class DialogVisibilityTask
    extends Task {

  // Dialog to show
  final AccountPreferencesDialog dialog;

  DialogVisibilityTask(AccountPreferencesDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public Object run() {
    dialog.setVisible(true);
    return null;
  }

  @Override
  public boolean canRun() {
    return dialog.isOkPressed();
  }

  @Override
  public Object undo() {
    dialog.setVisible(false);
    return null;
  }
}
