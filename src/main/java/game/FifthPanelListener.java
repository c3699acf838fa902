/*
 * Sends each action, whatever the event, to the lobby panel's game list so that list sorts itself
 * by status.
 */
package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FifthPanelListener implements ActionListener {
    final LobbyPanel owner;

    FifthPanelListener(LobbyPanel theOwner) {
        super();
        owner = theOwner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.gameList.sortByStatus();
    }
}
