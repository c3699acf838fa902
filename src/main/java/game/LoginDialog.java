/*
 * Collects a username and password in a three-row dialog and reports the outcome to LoginListener
 * objects through fireResult, with 0 for submit and 1 for cancel. A submit is accepted only when
 * both lengths are in range, and then the dialog hides and disposes itself; getUsername,
 * getPassword and isCancelled give the result afterwards.
 */
package game;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginDialog extends BaseDialog implements ActionListener {
    
    protected final JButton submitButton, cancelButton;
    protected final JTextField usernameField, passwordField;
    protected String username, password;
    protected final Vector listeners = new Vector();
    /**
     * Reset to false whenever the dialog is shown, so it reflects only the latest showing.
     */
    protected boolean cancelled;
    
    public LoginDialog(Frame parent) {
        this(parent, true);
    }
    
    public LoginDialog(Frame parent, boolean modal) {
	this(parent, modal, "Login Required");
    }
    
    public LoginDialog(Frame parent, boolean modal, String title) {
	super(parent, title, modal);
	
	JLabel username_label = new JLabel("Username:");
	JLabel password_label = new JLabel("Password:");
	usernameField = new JTextField(25);
	passwordField = new JPasswordField(25);
	submitButton = new JButton("Submit");
	cancelButton = new JButton("Cancel");
	
	JPanel username_panel = new JPanel();
	username_panel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
	username_panel.add(username_label);
	username_panel.add(usernameField);

	JPanel password_panel = new JPanel();
	password_panel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
	password_panel.add(password_label);
	password_panel.add(passwordField);
	
	JPanel button_panel = new JPanel();
	button_panel.setLayout(new FlowLayout(FlowLayout.CENTER));
	button_panel.add(submitButton);
	button_panel.add(cancelButton);

	setLayout(new GridLayout(3, 1));
	add(username_panel);
	add(password_panel);
	add(button_panel);
	
	submitButton.addActionListener(this);
	cancelButton.addActionListener(this);
	passwordField.addActionListener(this);
	setResizable(false);
	pack();
    }
    
    public boolean isCancelled() {
        return cancelled;
    }
        
    public String getUsername() {
        return username;
    }
    
    public String getPassword() {
        return password;
    }
    
    /**
     * Clears the stored values as well as the fields, so getUsername and getPassword return empty
     * strings until the next submit.
     */
    public void clearFields() {
        username = password = "";
	usernameField.setText(username);
	passwordField.setText(password);
	usernameField.requestFocus();
    }
    
    public void actionPerformed(ActionEvent e) {
        // Pressing Enter in the password field also submits. A username of 2 to 25 characters and
        // a password of 1 to 25 are required; anything else leaves the dialog open with no
        // message, even though username and password already hold the rejected text.
        if(e.getSource() == submitButton || e.getSource() == passwordField) {
            username = usernameField.getText();
	    password = passwordField.getText();
            if(username != null && password != null) {
	        if(username.length() >= 2 && username.length() <= 25 
	           && password.length() >= 1 && password.length() <= 25) {
		    fireResult(0); // submitted
                    setVisible(false);
	            dispose();
		}
            }
        } else if(e.getSource() == cancelButton) {
            // Listeners run before cancelled is set, so isCancelled called inside onLoginClosed
            // still reports false.
            fireResult(1); // cancelled
	    cancelled = true;
            setVisible(false);
	    dispose();
        }
    }
    
    public void setVisible(boolean b) {
        if(b) {
	    cancelled = false;
   	    usernameField.requestFocus();
	}
	super.setVisible(b);
    }
    
    /**
     * Listeners are called on the caller's thread while the listeners vector is locked.
     */
    protected void fireResult(int result) {
        LoginListener l;
	synchronized(listeners) {
	    Iterator it = listeners.iterator();
	    while(it.hasNext()) {
		l = (LoginListener) it.next();
		l.onLoginClosed(this, result);
	    }
	}
    }
}
