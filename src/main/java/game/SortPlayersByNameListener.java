package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SortPlayersByNameListener implements ActionListener {
    final LobbyPanel owner;

    SortPlayersByNameListener(LobbyPanel theOwner) {
        super();
        owner = theOwner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.playerList.sortByName();
    }
}
