/*
 * Next button listener for SetupDialog that moves the shared current index, the heading and the
 * card panel forward together, and switches the Back, Next and Finish buttons at the first and
 * last steps.
 */
package com.belmerex.olg.ws.client.setup;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

final class NextStepAction implements ActionListener {

    final CardLayout layout;
    final JPanel panel;

    final SetupDialog dialog;

    NextStepAction(SetupDialog sd, CardLayout layout, JPanel panel) {
        this.dialog = sd;
        this.layout = layout;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Does nothing on the last step or while the current step reports incomplete, e.g. while
        // the server dialog on step 3 is still pending.
        if (dialog.current < dialog.lastStep() && dialog.steps[dialog.current].isComplete()) {
            if (0 == dialog.current) {
                dialog.backButton.setEnabled(true);
            }
            dialog.current++;
            dialog.heading.setText(dialog.stepTitles[dialog.current]);
            layout.next(panel);
            dialog.steps[dialog.current].enter();
            if (dialog.current == dialog.lastStep()) {
                dialog.nextButton.setEnabled(false);
                dialog.finishButton.setEnabled(true);
            }
        }
    }
}
