/*
 * Closes a network error frame when its action fires, hiding it first and then disposing it.
 */
package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides and disposes the network error frame.
 * 
 */
final class DisposeActionListener implements ActionListener {
    private NetworkErrorFrame dialog;

    DisposeActionListener(NetworkErrorFrame dialog) {
        super();
        this.dialog = dialog;
    }
    public final void actionPerformed(ActionEvent evt) {
        // DisposeOnCloseAdapter does the same two steps, so the button and the close box act
        // alike.
        this.dialog.setVisible(false);
        this.dialog.dispose();
    }
}
