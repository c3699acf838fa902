package game;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the lost password link opens the lost account page.
 * @see LoginDialog2
 */
final class LostPasswordListener extends MouseAdapter {

    private final LoginDialog2 dialog;

    LostPasswordListener(LoginDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        dialog.controller.onCancel();
    }
}
