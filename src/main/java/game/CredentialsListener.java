package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The login credentials button action listener.
 * @see AccountPreferencesDialog
 */
final class CredentialsListener implements ActionListener {

	private AccountPreferencesDialog dialog;

	/**
	 * The constructor.
	 *
	 * @param theDialog the listening dialog.
	 */
	CredentialsListener(AccountPreferencesDialog theDialog) {
		this.dialog = theDialog;
	}

  
  /**
   * Hides the dialog unless autologin is on and the
   * username or password is invalid.
   */
	public final void actionPerformed(ActionEvent e) {
		boolean go = false; 
		// Without autologin nothing is checked. With it, the username, then the password, then the
		// confirmation are checked in turn, and only the first failure is shown.
		if (dialog.autoLoginBox.isSelected()) {
			String pwd, pwd2;
			pwd = dialog.passwordField.getText();
			pwd2 = dialog.confirmField.getText();

			if (null != dialog.usernameField.getText() && dialog.usernameField.getText().length() > 0) {
				if (null != pwd && pwd.length() > 0) {
					if (!pwd.equals(pwd2)) {
						dialog.messageLabel.setText("Password confirm failed.");
					} else {
						go = true;
					}
				} else {
					dialog.messageLabel.setText("Invalid password.");
				}
			} else {
				dialog.messageLabel.setText("Invalid username.");
			}
		} else {
			go = true;
		}

		if (go) {
			// Passes false; the hide button passes true.
			dialog.updateModel(false);
			dialog.setVisible(false);
		}
	}

}
