package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SortPlayersByRoleListener implements ActionListener {
    final LobbyPanel owner;

    SortPlayersByRoleListener(LobbyPanel theOwner) {
        super();
        owner = theOwner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.playerList.sortByRole();
    }
}
