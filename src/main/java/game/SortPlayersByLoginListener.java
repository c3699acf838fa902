package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SortPlayersByLoginListener implements ActionListener {
    final LobbyPanel owner;

    SortPlayersByLoginListener(LobbyPanel theOwner) {
        super();
        owner = theOwner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.playerList.sortByLogin();
    }
}
