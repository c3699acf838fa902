package game;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A class to cancel the setup edit when the window is closed.
 */
final class ShutdownWindowAdapter extends WindowAdapter {
    final SetupEditor controller;
    final SetupEditorListener frame;

    ShutdownWindowAdapter(SetupEditorListener view, SetupEditor controller) {
        super();
        this.frame = view;
        this.controller = controller;
    }

    @Override
    public void windowClosing(WindowEvent evt) {
        // Closing the window cancels the edit first, then asks the controller to close the window.
        this.controller.cancel();

        this.controller.closeWindow();
    }
}
