package game;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the login window gives up the login.
 * @see LoginDialog2
 */
final class LoginWindowListener extends WindowAdapter {

    private final LoginDialog2 dialog;

    LoginWindowListener(LoginDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.close();
    }
}
