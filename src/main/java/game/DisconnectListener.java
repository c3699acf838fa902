package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Disconnect button of the login window gives up the login.
 * @see ServerLoginDialog
 */
final class DisconnectListener implements ActionListener {

    private final ServerLoginDialog dialog;

    DisconnectListener(ServerLoginDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.close();
    }
}
