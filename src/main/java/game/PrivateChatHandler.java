package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens a private chat with the player the popup menu was opened on.
 */
final class PrivateChatHandler implements ActionListener {
    private PlayerList board;

    PrivateChatHandler(PlayerList board) {
        this.board = board;
    }

    public final void actionPerformed(ActionEvent event) {
        board.connection.openPrivateChat(PlayerInfo.find(board.selectedName));
    }
}
