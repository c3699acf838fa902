/*
 * Makes a label behave like a link: it is blue while hovered and red while pressed. On release it
 * opens the stored URL through BrowserLauncher and turns black again. A failure to open is printed
 * and the label still resets. The owner argument is not stored.
 */
package game;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import com.belmerex.util.BrowserException;
import com.belmerex.util.BrowserLauncher;

/**
 * Just listens for label link events.
 */
class LinkLabelListener extends MouseAdapter {
	private String url;
	private JLabel label;
	
	LinkLabelListener(PrivateChatWindow theOwner, JLabel theLabel, String theUrl) {
		label = theLabel;
		url = theUrl;
	}
	
	@Override
	public void mouseEntered( MouseEvent e ) {
			label.setForeground( Color.blue );
	}

	@Override
	public void mouseExited( MouseEvent e ) {
			label.setForeground( Color.black );
	}

	@Override
	public void mousePressed( MouseEvent e ) {
			label.setForeground( Color.red );
	}

	@Override
	public void mouseReleased( MouseEvent e ) {
  	try {
	    BrowserLauncher.openURL(url);
	  } catch (BrowserException be) {
	    be.printStackTrace();
	  }

		label.setForeground( Color.black );
	}
}
