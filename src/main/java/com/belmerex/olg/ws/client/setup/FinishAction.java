/*
 * Finish button listener that hides the modal setup dialog, which lets the blocked
 * setVisible(true) call return.
 */
package com.belmerex.olg.ws.client.setup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FinishAction implements ActionListener {

    final SetupDialog dialog;

    FinishAction(SetupDialog sd) {
        this.dialog = sd;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
    }
}
