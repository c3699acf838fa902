package game;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the login window gives up the login.
 * @see ServerLoginDialog
 */
final class LoginWindowListener extends WindowAdapter {

    private final ServerLoginDialog dialog;

    LoginWindowListener(ServerLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.close();
    }
}
