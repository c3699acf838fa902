package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.belmerex.util.Messages;

final class MenuToggleListener implements ActionListener {
    final LobbyPanel owner;

    MenuToggleListener(LobbyPanel theOwner) {
        super();
        owner = theOwner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.lobbyModel.setMenuVisible(!owner.lobbyModel.isMenuVisible());
        owner.menuButton.setText(Messages.getString(owner.lobbyModel.isMenuVisible() ? "HIDEMENU" : "SHOWMENU"));
    }
}
