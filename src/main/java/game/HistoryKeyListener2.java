package game;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * The history key listener.
 */

final class HistoryKeyListener2
    extends KeyAdapter {

    final LobbyPanel owner;

    /**
     * Create a keyboard/history relay adapter
     *
     * @param theOwner  the parent lobby panel
     */
    HistoryKeyListener2(LobbyPanel theOwner) {
        super();
        owner = theOwner;
    }


    /**
     * Listen for pressed keyboard events
     *
     * @param e
     *            The keyboard event.
     */
    @Override
    public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        // F1..F12 are consecutive key codes and map to macros 1..12, so F3 asks for macro 3. A
        // null macro leaves the field untouched.
        if (keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F12) {
            String macro = owner.client.getMacro(keyCode - KeyEvent.VK_F1 + 1);
            if (null != macro) {
                owner.messageField.setText(macro);
                owner.messageField.requestFocus();
            }
        } else {
            switch (keyCode) {
                case KeyEvent.VK_DOWN:
                    // Down navigates with false and up with true. The returned text replaces
                    // whatever was typed.
                    owner.messageField.setText(owner.client.getHistory()
                        .navigate(false));
                    break;

                case KeyEvent.VK_UP:
                    owner.messageField.setText(owner.client.getHistory()
                        .navigate(true));
                    break;

            }

        }
    }
}
