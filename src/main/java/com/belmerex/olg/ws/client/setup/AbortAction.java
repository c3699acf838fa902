/*
 * Abort button listener: pressing it ends the whole Java process at once with exit status 0.
 */
package com.belmerex.olg.ws.client.setup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AbortAction implements ActionListener {
    final SetupDialog dialog;

    AbortAction(SetupDialog sd) {
        this.dialog = sd;
    }

    public void actionPerformed(ActionEvent e) {
        System.exit(0);
    }
}
