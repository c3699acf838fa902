package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenGameListener implements ActionListener {
    final LobbyPanel owner;

    OpenGameListener(LobbyPanel theOwner) {
        super();
        owner = theOwner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.gameList.actionPerformed(null);
    }
}
