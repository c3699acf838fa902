/*
 * A dialog that collects a username, a password typed twice and an auto-login choice, and records
 * whether it was closed with Okay. The three credential labels and fields are enabled only while
 * the auto-login box is ticked, and updateFieldsEnabled keeps them in step with it. The Okay,
 * Cancel and checkbox listeners each receive the dialog itself. Showing the dialog clears
 * okPressed and updateModel sets it, so a result read after the dialog is hidden reflects only
 * that last showing.
 */
package game;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class AccountPreferencesDialog extends BaseDialog {

    private final JButton okButton;
    private final JButton cancelButton;
    private final JLabel usernameLabel;
    private final JLabel passwordLabel;
    private final JLabel confirmLabel;
    final JCheckBox autoLoginBox;
    final JTextField usernameField;
    final JPasswordField passwordField,
            confirmField;
    final JLabel messageLabel;
    /**
     * Cleared each time the dialog is shown and changed otherwise only through updateModel.
     */
    boolean okPressed;

    @Override
    public void setVisible(boolean visible) {
        // Showing resets the Okay flag before super.setVisible, so a true left over from an
        // earlier showing can't be read; hiding restores the default prompt, so any status text
        // written to messageLabel lasts only until the dialog closes.
        if (visible) {
            okPressed = false;
        } else {
            messageLabel.setText("Enter account preferences.");
        }

        super.setVisible(visible);
    }

    // Enable the credential fields while auto login is selected
    final void updateFieldsEnabled() {
        // All six components follow the one checkbox state: ticked enables them and unticked
        // disables them, so credentials can be edited only with auto login on.
        passwordField.setEnabled(autoLoginBox.isSelected());
        usernameField.setEnabled(autoLoginBox.isSelected());
        confirmField.setEnabled(autoLoginBox.isSelected());
        usernameLabel.setEnabled(autoLoginBox.isSelected());
        passwordLabel.setEnabled(autoLoginBox.isSelected());
        confirmLabel.setEnabled(autoLoginBox.isSelected());
    }


    // construct a new password dialog
    public AccountPreferencesDialog(Frame parent,
                                    boolean modal,
                                    boolean checked,
                                    boolean enabled) {
        // Delegates with a null nick and pass, which leaves all three text fields empty.
        this(parent, modal, checked, null, null, enabled);
    }


    public AccountPreferencesDialog(Frame parent,
                                    boolean modal,
                                    boolean checked,
                                    String nick,
                                    String pass,
                                    boolean enabled) {
        super(parent, "User Preferences", modal);
        // Create components
        setLayout(new BorderLayout(5, 10));
        // Labels
        usernameLabel = new JLabel("Username");
        passwordLabel = new JLabel("Password");
        confirmLabel = new JLabel("Confirm");
        // Username box
        usernameField = new JTextField();

        // A null nick leaves the field empty instead of calling setText.
        if (null != nick) {
            usernameField.setText(nick);
        }
        // Password
        passwordField = new JPasswordField();
        passwordField.setEchoChar('*');

        if (null != pass) {
            passwordField.setText(pass);
        }
        // Confirmation
        confirmField = new JPasswordField();
        confirmField.setEchoChar('*');

        // The confirmation starts with the same value as the password, so a preset password
        // already matches.
        if (null != pass) {
            confirmField.setText(pass);
        }
        // Status message
        messageLabel = new JLabel("Enter account preferences.",
        JLabel.CENTER);
        // Autologin box
        autoLoginBox = new JCheckBox("Auto Login");
        // Must run after all six credential components exist, because updateFieldsEnabled touches
        // each one; it also runs before the listener is attached, so the initial enablement comes
        // from this call alone.
        setAutoLogin(checked);
        autoLoginBox.addItemListener(new AutologinListener(this));
        // First panel
        JPanel credentialsPanel = new JPanel();
        // Three rows by two columns filled left to right, so the add order pairs each label with
        // its field: Username, Password, then Confirm.
        credentialsPanel.setLayout(new GridLayout(3, 2, 5, 5));
        credentialsPanel.add(usernameLabel);
        credentialsPanel.add(usernameField);
        credentialsPanel.add(passwordLabel);
        credentialsPanel.add(passwordField);
        credentialsPanel.add(confirmLabel);
        credentialsPanel.add(confirmField);
        // second Main panel
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(5, 5));
        mainPanel.add(BorderLayout.NORTH, autoLoginBox);
        mainPanel.add(BorderLayout.CENTER, credentialsPanel);
        mainPanel.add(BorderLayout.SOUTH, messageLabel);
        // Button panel
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        // The button is created, stored in the final field and placed in the panel in one
        // expression, before its listener is attached.
        buttonPanel.add(okButton = new JButton("Okay"));
        okButton.addActionListener(new CredentialsListener(this));
        buttonPanel.add(cancelButton = new JButton("Cancel"));
        // With enabled false, Okay is the only button on the dialog that can be pressed.
        cancelButton.setEnabled(enabled);
        cancelButton.addActionListener(new HideDialogListener(this));
        // Add to container
        add(BorderLayout.CENTER,
            mainPanel);
        add(BorderLayout.SOUTH, buttonPanel);
        pack();
    }


    public void setAutoLogin(boolean enabled) {
        autoLoginBox.setSelected(enabled);
        updateFieldsEnabled();
    }

    // Set username
    public void setUsername(String nick) {
        usernameField.setText(nick);
    }

    // Set password
    public void setPassword(String pass) {
        // Writes both fields so the password and its confirmation agree.
        passwordField.setText(pass);
        confirmField.setText(pass);
    }

    // State of button
    public boolean isAutoLogin() {
        return autoLoginBox.isSelected();
    }

    // get the text
    public String getPassword() {
        return passwordField.getText();
    }

    // get the text
    public String getUsername() {
        return usernameField.getText();
    }

    // activate the cancel button
    public void setCancelEnabled(boolean enabled) {
        cancelButton.setEnabled(enabled);
    }

    // Whether Okay was pressed
    public boolean isOkPressed() {
        return okPressed;
    }

    // Record how the dialog is closed
    void updateModel(boolean cancelled) {
        // Example: updateModel(false) makes isOkPressed return true, and updateModel(true) makes
        // it return false.
        okPressed = !cancelled;
    }
}
