package game;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JPanel;

import com.belmerex.util.Messages;

/**
 * Display a message to a user not registered to run an applet. 
 * 
 */
public class RegisterDialog
	extends BaseDialog
{
	/**
	 * The applet that wants to run.
	 */
	private Applet applet; 
	/**
	 * The web address where the user should go to register.
	 */
	private String url;
	/**
	 * The OK button. Pressing this button makes the dialog invisible.
	 */
	private JButton okButton;
	/**
	 * The custom OK button. If non null, this replaces the default OK button.
	 */
	private ImageButton customButton;
	/**
	 * The image panel to show message in.
	 */
	private final ImagePanel imagePanel;
	/**
	 * The button panel.
	 */
	private final JPanel buttonPanel;
	/**
	 * The register button.
	 */
	private JButton registerButton;
	/**
	 * Listens to close window events.
	 */
	private ActionListener closeListener;

	
	/**
	 * Create a RegisterDialog.
	 * @param frame		the frame that displays the dialog.
	 */
	public RegisterDialog( Frame frame )
	{
		this(frame,null);
	}

	/**
	 * Create a RegisterDialog.
	 * @param frame		the frame that displays the dialog.
	 * @param applet	the applet that was prevented from starting up.
	 */
	public RegisterDialog( Frame frame, Applet applet )
	{
		this( frame, applet, Messages.getString("SORRYREGUSERSONLY") );
	}
	
	/**
	 * Create a RegisterDialog.
	 * @param frame		the frame that displays the dialog.
	 * @param applet	the applet that was prevented from starting up.
	 * @param title		the dialog title.
	 */
	public RegisterDialog( Frame frame,  Applet applet, String title )
	{
		this( frame, applet, title, Messages.getString("SORRYREGUSERSONLY") );
	}

	/**
	 * Create a RegisterDialog. This constructor creates a default OK button.
	 * @param frame		the frame that displays the dialog.
	 * @param applet	the applet that was prevented from starting up.
	 * @param title		the dialog title.
	 * @param image		the message to display.
	 */
	public RegisterDialog( Frame frame, Applet applet, String title, String image )
	{
		// The default registration address used when none is given.
		this( frame, applet, title, image, "http://www.games.example");
	}

	/**
	 * Create a RegisterDialog. This constructor creates a default OK button.
	 * @param frame		the frame that displays the dialog.
	 * @param applet	the applet that was prevented from starting up.
	 * @param title		the dialog title.
	 * @param image		the message to display.
	 * @param url		the web address that user should go to to register.
	 */

	public RegisterDialog( Frame frame, Applet applet, String title, String image, String url )
	{
		// Modal only when there is an owner frame.
		super( frame,title, (frame != null) );
		this.applet = applet;
		this.url    = url;
		this.customButton = null;
		this.imagePanel   = new ImagePanel(image,20,20);
		this.buttonPanel  = new JPanel();
		this.okButton     = new JButton(Messages.getString("OKAY"));
		this.buttonPanel.add(okButton);
		// Pressing the OK button makes the dialog invisible
		closeListener = new CloseListener2( this );
		okButton.addActionListener(closeListener);
	
		// The register button appears only with both an applet and an address, since openUrl shows
		// the page through the applet context.
		if (null != applet && null != url )
		{
			this.registerButton = new JButton(Messages.getString("REGISTERNOW"));
			this.buttonPanel.add(registerButton);
			registerButton.addActionListener(new DismissActionListener( this ));
		}
		
		this.setLayout(new BorderLayout(5,5));
		// We lay out the dialog box with an image panel in the center and the OK button
		// at the bottom.  			
		this.add("Center",imagePanel);
		this.add("South",buttonPanel);
		// Packed after both panels are added, so the size fits them. Resizing is then turned off.
		this.pack();
		addWindowListener(new HideOnCloseAdapter( this ));
		setResizable(false);
	}

	public void setBackground( Color color )
	{
		super.setBackground( color );
		if ( null != imagePanel ) // null while the super constructor runs
		{
			imagePanel.setBackground( color );
			buttonPanel.setBackground( color );
		}
	}
	
	/** 
	 * Replace the OK button with a custom button. 
	 * @param	button	the custom button to replace the OK button
	 */
	public void replaceOkButton( ImageButton button )
	{
		// Call at most once. okButton is cleared here, and a second call would dereference null.
		this.customButton = button;
		buttonPanel.remove( okButton );
		okButton.removeActionListener( closeListener );
		okButton = null;
		buttonPanel.add( customButton );
		// Pressing the custom button also makes the dialog invisible.
		customButton.addActionListener( closeListener );
		// Revalidates so the layout picks up the swapped button.
		validate();
	}
	
	/**
	 * Open the registration web page.
	 */
	protected void openUrl()
		throws MalformedURLException
	{
		// A malformed or null address throws before anything is shown. Without an applet, nothing
		// happens.
		URL pageUrl = new URL( url );
		// Show the page through the applet context if there is an applet.
		if ( null != applet )
			applet.getAppletContext().showDocument( pageUrl );
	}

	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// Focus is requested only once the dialog is visible.
		if ( visible ) requestFocus();
	}
}
