/*
 * Back button listener for SetupDialog that mirrors NextStepAction: it moves the index, heading
 * and card back one step and restores the buttons.
 */
package com.belmerex.olg.ws.client.setup;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

final class PreviousStepAction implements ActionListener {

    final CardLayout layout;
    final JPanel panel;

    final SetupDialog dialog;

    PreviousStepAction(SetupDialog sd, CardLayout layout, JPanel panel) {
        this.dialog = sd;
        this.layout = layout;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        if (dialog.current > 0) {
            // Leaving the last step re-enables Next and disables Finish again.
            if (dialog.current == dialog.lastStep()) {
                dialog.nextButton.setEnabled(true);
                dialog.finishButton.setEnabled(false);
            }
            // leave runs on the old step before the index drops, so the server window on step 3 is
            // hidden before step 2 is entered.
            dialog.steps[dialog.current].leave();
            --dialog.current;
            dialog.heading.setText(dialog.stepTitles[dialog.current]);
            layout.previous(panel);
            dialog.steps[dialog.current].enter();
            if (0 == dialog.current) {
                dialog.backButton.setEnabled(false);
            }
        }
    }
}
