/*
 * Redo button listener that calls enter again on the current step without moving, e.g. reshowing
 * the server dialog on step 3.
 */
package com.belmerex.olg.ws.client.setup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RedoAction implements ActionListener {

    final SetupDialog dialog;

    RedoAction(SetupDialog sd) {
        this.dialog = sd;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.steps[dialog.current].enter();
    }
}
