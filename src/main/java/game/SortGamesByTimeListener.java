package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SortGamesByTimeListener implements ActionListener {
    final LobbyPanel owner;

    SortGamesByTimeListener(LobbyPanel theOwner) {
        super();
        owner = theOwner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.gameList.sortByName();
    }
}
