package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RegisterDialogCloseListener implements ActionListener
{
	private RegisterDialog dialog;
	
	RegisterDialogCloseListener(RegisterDialog dialog) { this.dialog = dialog; }

    public final void actionPerformed(ActionEvent event)
	{
		dialog.setVisible(false);
    }
}
