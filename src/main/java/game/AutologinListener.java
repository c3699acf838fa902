package game;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The autologin checkbox action listener.
 * @see AccountPreferencesDialog
 */
final class AutologinListener implements ItemListener {

	private AccountPreferencesDialog dialog;

	/**
	 * The constructor.
	 *
	 * @param theDialog the listening dialog.
	 */
	AutologinListener(AccountPreferencesDialog theDialog) {
		this.dialog = theDialog;
	}

  
  /**
   * The autologin check box action.
   */
	public final void itemStateChanged(ItemEvent e) {
    dialog.updateFieldsEnabled();

    String status = "Autologin ";
		if (dialog.autoLoginBox.isSelected()) {
      status += "en";
      dialog.usernameField.requestFocus();
		} else {
			status += "dis";
		}

    status += "abled.";
    dialog.messageLabel.setText(status);
	}

}
