/*
 * Hides the register dialog, without disposing it, whenever its window is closed or iconified,
 * instead of leaving it open.
 */
package game;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class HideOnCloseAdapter
    extends WindowAdapter
{

    private RegisterDialog dialog;

    HideOnCloseAdapter(RegisterDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    public final void windowClosing(WindowEvent evt)
    {
        dialog.setVisible(false);
    }

    public final void windowIconified(WindowEvent evt)
    {
        dialog.setVisible(false);
    }
}
