package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener2 implements ActionListener {

    private PlayerList frame;

    RefreshListener2(PlayerList frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent ae) {
        frame.connection.showProfile(frame.selectedName);
    }

}
