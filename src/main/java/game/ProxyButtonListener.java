/*
 * Forwards each action to the lobby panel's game list, calling its actionPerformed with null
 * instead of the original event.
 */
package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProxyButtonListener implements ActionListener {
    final LobbyPanel owner;

    ProxyButtonListener(LobbyPanel theOwner) {
        super();
        owner = theOwner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.gameList.actionPerformed(null);
    }
}
