package game;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Ignores or accepts again the player the popup menu was opened on, as /ignore and /unignore do.
 */
final class IgnoreHandler implements ItemListener {
    private PlayerList board;

    IgnoreHandler(PlayerList board) {
        this.board = board;
    }

    public void itemStateChanged(ItemEvent event) {
        if (board.ignoreItem.getState() != board.connection.isMuted(board.selectedName)) {
            board.connection.sendChat(null, (board.ignoreItem.getState() ? "/ignore " : "/unignore ") + board.selectedName);
        }
    }
}
