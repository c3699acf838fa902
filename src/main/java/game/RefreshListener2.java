/*
 * On any action event, asks the player list's connection to show the profile of the list's
 * selected name, read at the moment of the click.
 */
package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener2 implements ActionListener {

    private PlayerList playerList;

    RefreshListener2(PlayerList playerList) {
        this.playerList = playerList;
    }

    public final void actionPerformed(ActionEvent ae) {
        playerList.connection.showProfile(playerList.selectedName);
    }

}
