/*
 * Hides and disposes a private chat window when the user closes it.
 */
package game;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseWindowAdapter extends WindowAdapter {
    private PrivateChatWindow window;

    CloseWindowAdapter(PrivateChatWindow window) {
        super();
        this.window = window;
    }

    @Override
    public final void windowClosing(WindowEvent evt) {
        this.window.setVisible(false);
        // Disposing after hiding releases the window's native resources.
        this.window.dispose();
    }
}
