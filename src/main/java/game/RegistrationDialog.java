/*
 * Modal dialog asking the user to register, showing a fixed message with yearly and monthly prices
 * and two image buttons. Either button hides and disposes the dialog; only the register button
 * then asks the owning applet to open registration.
 */
package game;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** prompt user to register */
class RegistrationDialog extends CenteredDialog implements ActionListener {
    
    private ImageButton registerButton;
    private ImageButton laterButton;
    private ClientApplet owner;
    
    /**
     * Both prices are read only while the constructor builds the message, so later changes affect
     * only dialogs created afterwards.
     */
    static String yearlyPrice = "";
    static String monthlyPrice = "";
    
    RegistrationDialog(ClientApplet owner) {
	super(owner.getParentFrame(), "Web Stratego Registration", true);
	this.owner = owner;
	// Each button gets the shared button image stack, which ImageButton uses as its normal,
	// rollover, pressed and disabled images.
	registerButton = new ImageButton(MediaLoader.getDefaultInstance().getButtonStack(), "Register Now!");
	laterButton = new ImageButton(MediaLoader.getDefaultInstance().getButtonStack(), "Maybe Later...");
	registerButton.addActionListener(this);
	laterButton.addActionListener(this);
	setLayout(new BorderLayout(15,15));
	setBackground(ClientApplet.getLightColor());
	StringBuffer message = new StringBuffer();
	message.append("If you enjoy the game, please register!");
	message.append('\n');
	message.append('\n');
	message.append("Click the 'Register Now' button in this window to\n");
	message.append("register securely and immediately online.");
        message.append(" \n");
        message.append(" \n");
        message.append("              US $");
	message.append(yearlyPrice);
	message.append("/yr or  US $");
	message.append(monthlyPrice);
	message.append("/mo");
	ImagePanel textPanel = new ImagePanel(message.toString(), 10, 10);
	textPanel.setBackground(ClientApplet.getLightColor());
	add("Center", textPanel);
	Panel buttonPanel = new Panel();
	buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 15));
	buttonPanel.add(registerButton);
	buttonPanel.add(laterButton);
	add("South", buttonPanel);
	pack();
    }
    
    public void actionPerformed(ActionEvent e) {
        if(e.getSource() == registerButton || e.getSource() == laterButton) {
	    setVisible(false);
	    dispose();
	    // openRegistration runs after the dialog is disposed; with a null owner, register just
	    // closes the dialog.
	    if(owner != null && e.getSource() == registerButton) {
	        owner.openRegistration();
	    }
	}
    }
}
