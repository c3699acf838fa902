package game;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the new player link switches the login window between
 * logging in (password) and applying for an account (e-mail twice).
 * @see LoginDialog2
 */
final class NewPlayerListener extends MouseAdapter {

    private final LoginDialog2 dialog;

    NewPlayerListener(LoginDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        dialog.newAccount = !dialog.newAccount;
        String card = dialog.newAccount ? "NEWPLAYER" : "EXISTING_PLAYER";
        dialog.cardLayouts[0].show(dialog.loginCards, card);
        dialog.cardLayouts[1].show(dialog.newAccountCards, card);
    }
}
