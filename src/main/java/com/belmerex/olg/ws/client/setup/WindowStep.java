package com.belmerex.olg.ws.client.setup;

import game.SetupStep;
import game.ServerDialog;

/**
 * Setup step that shows the server dialog while the step is active
 * and hides it again when the user steps back.
 */
final class WindowStep extends SetupStep {

    final ServerDialog window;

    WindowStep(ServerDialog window) {
        this.window = window;
    }

    @Override
    public Object enter() {
        window.setVisible(true);
        return null;
    }

    @Override
    public boolean isComplete() {
        // The step counts as complete once the server dialog is no longer pending; until then Next
        // does nothing.
        return ! window.isPending();
    }

    @Override
    public Object leave() {
        window.setVisible(false);
        return null;
    }
}
