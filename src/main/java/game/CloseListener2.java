/*
 * Action listener that hides the given RegisterDialog by calling setVisible(false), without
 * disposing it.
 */
package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener2 implements ActionListener
{
	private RegisterDialog dialog;
	
	CloseListener2(RegisterDialog dialog) { this.dialog = dialog; }

    public final void actionPerformed(ActionEvent event)
	{
		dialog.setVisible(false);
    }
}
