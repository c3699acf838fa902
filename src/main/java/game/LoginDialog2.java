/*
 * Modal login dialog that collects a username with either a password for an existing account or a
 * confirmed email for a new one, checks the input locally, and passes it to the EditorCallback
 * through onCredentials. The newAccount flag picks which checks apply and what is sent, and the
 * two card panels switch rows between the two modes. A submitted flag blocks repeat submits until
 * enableInput clears it, while close disposes the dialog and asks the callback to retry.
 */
package game;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.belmerex.util.Messages;
import com.belmerex.util.OperatingSystem;

public class LoginDialog2 extends BaseDialog
        implements ActionListener {
    /**
     * Set once a submit passes all checks; while true, further submits only show a message. Reset
     * by enableInput.
     */
    private boolean submitted;
    /**
     * When true, the dialog applies the new-account checks and sends the email instead of the
     * password.
     */
    boolean newAccount;
    private final ImageButton submitButton;
    private final ImageButton disconnectButton;
    final JTextField usernameField;
    final JTextField emailField;
    final JTextField emailConfirmField;
    final JPasswordField passwordField;
    final JTextField messageField;
    final JLabel newPlayerLabel;
    private final JLabel lostPasswordLabel;
    /**
     * Receives credentials, messages and retry requests from this dialog.
     */
    final EditorCallback controller;
    /**
     * Last values read from the fields or passed to fillAndSubmit; after a new-account submit,
     * password holds the email.
     */
    private String username;
    private String password;
    /**
     * Index 0 drives loginCards and index 1 drives newAccountCards.
     */
    final CardLayout cardLayouts[];
    final JPanel loginCards;
    final JPanel newAccountCards;

    public LoginDialog2(EditorCallback callback, Frame frame, Color color, Color fieldColor, Image buttonImages[]) {
        super(frame, Messages.getString("LOGIN"), true);
        submitted = false;
        newAccount = false;
        controller = callback;
        setBackground(color);
        cardLayouts = new CardLayout[2];
        for (int i = 0; i < cardLayouts.length; i++)
            cardLayouts[i] = new CardLayout();
        JLabel usernameLabel = new JLabel(Messages.getString("USERNAME"));
        JLabel passwordLabel = new JLabel(Messages.getString("PASSWORD"));
        JLabel emailLabel = new JLabel(Messages.getString("EMAIL_ADDRESS"));
        JLabel emailConfirmLabel = new JLabel(Messages.getString("EMAIL_CONFIRM"));
        newPlayerLabel = new JLabel(Messages.getString("NEWPLAYER"));
        newPlayerLabel.setForeground(Color.blue);
        lostPasswordLabel = new JLabel(Messages.getString("LOST_PASSWORD"));
        lostPasswordLabel.setForeground(Color.blue);
        lostPasswordLabel.addMouseListener(new LostPasswordListener(this));
        newPlayerLabel.addMouseListener(new NewPlayerListener(this));
        usernameField = new JTextField(15);
        passwordField = new JPasswordField(15);
        usernameField.setBackground(fieldColor);
        passwordField.setBackground(fieldColor);
        // The asterisk echo char is set only off macOS; on a Mac the field keeps its default echo
        // char.
        if (!OperatingSystem.isMac())
            passwordField.setEchoChar('*');
        emailField = new JTextField(15);
        emailConfirmField = new JTextField(15);
        emailField.setBackground(fieldColor);
        emailConfirmField.setBackground(fieldColor);
        submitButton = new ImageButton(buttonImages, Messages.getString("SUBMIT"));
        disconnectButton = new ImageButton(buttonImages, Messages.getString("DISCONNECT"));
        // Read-only status line, reused for every validation and progress message.
        messageField = new JTextField(Messages.getString("WELCOME_MESSAGE1"), 30);
        messageField.setEditable(false);
        messageField.setBackground(fieldColor);
        JPanel usernamePanel;
        (usernamePanel = new JPanel(new FlowLayout(1))).add(usernameLabel);
        usernamePanel.add(usernameField);
        JPanel passwordPanel;
        (passwordPanel = new JPanel(new FlowLayout(1))).add(passwordLabel);
        passwordPanel.add(passwordField);
        JPanel welcomePanel;
        (welcomePanel = new JPanel(new FlowLayout(1))).add(new JLabel(Messages.getString("WELCOME_MESSAGE1")));
        JPanel emailPanel;
        (emailPanel = new JPanel(new FlowLayout(1))).add(emailLabel);
        emailPanel.add(emailField);
        JPanel emailConfirmPanel;
        (emailConfirmPanel = new JPanel(new FlowLayout(1))).add(emailConfirmLabel);
        emailConfirmPanel.add(emailConfirmField);
        loginCards = new JPanel(cardLayouts[0]);
        newAccountCards = new JPanel(cardLayouts[1]);
        // Both card panels use the same two names, so showing EXISTING_PLAYER on each gives the
        // password row with the welcome text, and NEWPLAYER gives the email row with the
        // confirmation row.
        loginCards.add(passwordPanel, "EXISTING_PLAYER");
        loginCards.add(emailPanel, "NEWPLAYER");
        newAccountCards.add(welcomePanel, "EXISTING_PLAYER");
        newAccountCards.add(emailConfirmPanel, "NEWPLAYER");
        JPanel linksPanel;
        (linksPanel = new JPanel(new FlowLayout(1))).add(newPlayerLabel);
        linksPanel.add(lostPasswordLabel);
        JPanel messagePanel;
        (messagePanel = new JPanel()).setLayout(new FlowLayout(1));
        messagePanel.add(messageField);
        JPanel buttonPanel;
        (buttonPanel = new JPanel()).setLayout(new FlowLayout(1));
        buttonPanel.add(submitButton);
        buttonPanel.add(disconnectButton);
        // Six stacked rows: username, password or email, welcome or email confirmation, links,
        // status, buttons.
        setLayout(new GridLayout(6, 1));
        add(usernamePanel);
        add(loginCards);
        add(newAccountCards);
        add(linksPanel);
        add(messagePanel);
        add(buttonPanel);
        usernamePanel.setBackground(color);
        loginCards.setBackground(color);
        newAccountCards.setBackground(color);
        emailPanel.setBackground(color);
        emailConfirmPanel.setBackground(color);
        passwordPanel.setBackground(color);
        welcomePanel.setBackground(color);
        linksPanel.setBackground(color);
        messagePanel.setBackground(color);
        buttonPanel.setBackground(color);
        submitButton.addActionListener(this);
        disconnectButton.addActionListener(new DisconnectListener(this));
        // Enter in the password field or either email field submits the same way as the submit
        // button.
        passwordField.addActionListener(this);
        emailField.addActionListener(this);
        emailConfirmField.addActionListener(this);
        // pack runs after all rows are added so the dialog is sized to fit them.
        pack();
        addWindowListener(new LoginWindowListener(this));
    }

    /**
     * Disposes first, then asks the controller to retry, so the callback runs after this dialog's
     * window is released.
     */
    final void close() {
        dispose();
        controller.onRetry();
    }

    /**
     * Lets the next submit pass the submitted guard and re-enables the button that actionPerformed
     * disabled.
     */
    public void enableInput() {
        submitted = false;
        submitButton.setEnabled(true);
    }

    /**
     * The server answered the login: the window is no longer needed.
     */
    public void dismiss() {
        setVisible(false);
    }

    /**
     * When showing, the two link labels get a bold copy of the dialog's current font; with no font
     * set they keep their own.
     */
    public void setVisible(boolean visible) {
        Font font;
        if (visible && (font = getFont()) != null) {
            font = new Font(font.getName(), 1, font.getSize());
            newPlayerLabel.setFont(font);
            lostPasswordLabel.setFont(font);
        }
        super.setVisible(visible);
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Fills and submits without showing the dialog.
     */
    public void fillAndSubmit(String user, String pass) {
        fillAndSubmit(user, pass, false);
    }

    /**
     * Puts the values in the fields and fires a synthetic ACTION_PERFORMED event from
     * submitButton, so the same checks and callback run as for a click; actionPerformed then
     * re-reads both fields. A value that fails a check may be cleared from its field, and the
     * dialog is shown only afterwards, when show is true.
     */
    public void fillAndSubmit(String user, String pass, boolean show) {
        usernameField.setText(username = user);
        passwordField.setText(password = pass);
        actionPerformed(new ActionEvent(submitButton, 1001, "login"));
        if (show)
            setVisible(true);
    }

    /**
     * Shows the text in the status line and also forwards it to the controller.
     */
    public void showMessage(String s) {
        messageField.setText(s);
        controller.onMessage(s);
    }

    public void clearFields() {
        usernameField.setText("");
        passwordField.setText("");
        emailField.setText("");
        emailConfirmField.setText("");
        usernameField.requestFocus();
    }

    /**
     * Only events from the submit button, the password field or the email fields count; the
     * disconnect button has its own listener. Checks run in a fixed order, and the first failure
     * sets a message, clears the offending field, focuses it and returns, leaving submitted false.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == submitButton || event.getSource() == passwordField || event.getSource() == emailField || event.getSource() == emailConfirmField) {
            if (submitted) {
                messageField.setText(Messages.getString("YOU_HAVE_ALREADY_SUBMITTED"));
                return;
            }
            username = usernameField.getText();
            password = passwordField.getText();
            String email = emailField.getText();
            String emailConfirm = emailConfirmField.getText();
            if (username == null || password == null) {
                messageField.setText(Messages.getString("ENTER_REQUESTED_INFORMATION"));
                usernameField.requestFocus();
                return;
            }
            // Usernames must be 2 to 16 characters with no spaces; for example 'a' fails here and
            // 'ab' passes.
            if (username.length() < 2) {
                messageField.setText(Messages.getString("USERNAME_TOO_SHORT"));
                usernameField.setText("");
                usernameField.requestFocus();
                return;
            }
            if (username.length() > 16) {
                messageField.setText(Messages.getString("USERNAME_TOO_LONG"));
                usernameField.setText("");
                usernameField.requestFocus();
                return;
            }
            if (username.indexOf(' ') != -1) {
                messageField.setText(Messages.getString("USERNAME_CANNOT_CONTAIN_SPACES"));
                usernameField.setText("");
                usernameField.requestFocus();
                return;
            }
            // New-account rules: no 'Bot' in the name (case-sensitive), both email fields equal,
            // and a rough email shape check.
            if (newAccount && username.indexOf("Bot") >= 0) {
                messageField.setText("Invalid: cannot use 'Bot' in name");
                usernameField.setText("");
                usernameField.requestFocus();
                return;
            }
            if (newAccount && !email.equals(emailConfirm)) {
                messageField.setText(Messages.getString("EMAIL_NOT_CONFIRMED"));
                emailField.setText("");
                emailConfirmField.setText("");
                emailField.requestFocus();
                return;
            }
            // The email needs an '@' and a '.', no space, at least 3 characters and no trailing
            // dot; 'a@b' fails for the missing dot and 'a@b.' for the trailing one.
            if (newAccount && (email.indexOf('@') == -1 || email.indexOf(' ') != -1 || email.indexOf('.') == -1 || email.length() < 3 || email.endsWith("."))) {
                messageField.setText(Messages.getString("INVALID_EMAIL_ADDRESS"));
                emailField.setText("");
                emailConfirmField.setText("");
                emailField.requestFocus();
                return;
            }
            // Password length 6 to 14 is checked only for existing accounts, since new accounts
            // send no password.
            if (!newAccount && password.length() < 6) {
                messageField.setText(Messages.getString("PASSWORD_TOO_SHORT"));
                passwordField.setText("");
                passwordField.requestFocus();
                return;
            }
            if (!newAccount && password.length() > 14) {
                messageField.setText(Messages.getString("PASSWORD_TOO_LONG"));
                passwordField.setText("");
                passwordField.requestFocus();
                return;
            }
            // Disabling the button and setting submitted before calling the controller blocks a
            // second submit while the request is pending.
            submitButton.setEnabled(false);
            submitted = true;
            if (newAccount)
                messageField.setText(Messages.getString("APPLYING_FOR_AN_ACCOUNT"));
            else
                messageField.setText(Messages.getString("VERIFYING_YOUR_ACCOUNT"));
            // For a new account the email travels in the password slot, and getPassword returns it
            // afterwards.
            if (newAccount)
                password = email;
            controller.onCredentials(newAccount, username, password);
        }
    }
}
