package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProfileListener implements ActionListener {

    private PlayerList frame;

    ProfileListener(PlayerList frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent ae) {
        frame.connection.showProfile(frame.selectedName);
    }

}
