package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SortPlayersByCountryListener implements ActionListener {
    final LobbyPanel owner;

    SortPlayersByCountryListener(LobbyPanel theOwner) {
        super();
        owner = theOwner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.playerList.sortByCountry();
    }
}
