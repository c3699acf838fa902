package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class represents an event adapter for the private chat window.
 * 
 */
final class RefreshActionListener implements ActionListener {
    private PrivateChatWindow owner;

    RefreshActionListener(PrivateChatWindow owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        // Delegates to the static PrivateChatWindow.sendInput for the owning window, whatever the
        // source.
        PrivateChatWindow.sendInput(this.owner);
    }
}
