/*
 * Sends each action, whatever the event, to the lobby panel's player list so that list sorts
 * itself by country.
 */
package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SecondPanelListener implements ActionListener {
    final LobbyPanel owner;

    SecondPanelListener(LobbyPanel theOwner) {
        super();
        owner = theOwner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.playerList.sortByCountry();
    }
}
