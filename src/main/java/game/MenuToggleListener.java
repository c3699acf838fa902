/*
 * Flips the client's menu visibility on each action, then relabels the button with the HIDEMENU or
 * SHOWMENU message, chosen from the state read back from the client.
 */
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
        owner.client.setMenuVisible(!owner.client.isMenuVisible());
        owner.menuButton.setText(Messages.getString(owner.client.isMenuVisible() ? "HIDEMENU" : "SHOWMENU"));
    }
}
