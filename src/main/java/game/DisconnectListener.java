package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Disconnect button of the login window gives up the login.
 * @see LoginDialog2
 */
final class DisconnectListener implements ActionListener {

    private final LoginDialog2 dialog;

    DisconnectListener(LoginDialog2 dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.close();
    }
}
