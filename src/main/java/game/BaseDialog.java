package game;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The dialog the client's windows are built on: it is centred over its
 * frame when it is shown.
 */
public class BaseDialog extends JDialog {

    public BaseDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }
}
