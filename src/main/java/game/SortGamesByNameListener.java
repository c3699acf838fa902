package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SortGamesByNameListener implements ActionListener {
    final LobbyPanel owner;

    SortGamesByNameListener(LobbyPanel theOwner) {
        super();
        owner = theOwner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.gameList.sortByStatus();
    }
}
