package game;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hides and disposes the network error frame when it is closed.
 * 
 */

final class DisposeOnCloseAdapter extends WindowAdapter {
    private NetworkErrorFrame dialog;

    DisposeOnCloseAdapter(NetworkErrorFrame dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent evt) {
        // Takes the same steps as DisposeActionListener, so closing the frame and pressing its
        // button behave alike.
        this.dialog.setVisible(false);
        this.dialog.dispose();
    }
}
