package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The dialog hide button action listener.
 * @see AccountPreferencesDialog
 */
final class HideDialogListener implements ActionListener {

	private AccountPreferencesDialog dialog;

	/**
	 * The constructor.
	 *
	 * @param theDialog the listening dialog.
	 */
	HideDialogListener(AccountPreferencesDialog theDialog) {
		this.dialog = theDialog;
	}
  
  
  /**
   * Hide the dialog action.
   */
	public final void actionPerformed(ActionEvent e) {
		// Unlike the credentials button, this passes true and hides without checking any field.
		dialog.updateModel(true);
		dialog.setVisible(false);
	}

}
