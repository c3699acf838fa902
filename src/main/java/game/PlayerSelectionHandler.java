package game;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Reports the login of the player selected in the player list.
 */
final class PlayerSelectionHandler implements ListSelectionListener {
    private PlayerList board;

    PlayerSelectionHandler(PlayerList board) {
        this.board = board;
    }

    public void valueChanged(ListSelectionEvent event) {
        Choice c = (Choice) board.getSelectedValue();
        if (!event.getValueIsAdjusting() && c != null) {
            board.connection.showInfo(((PlayerInfo) c.getValue()).getLogin());
        }
    }
}
