/*
 * Builds a small frame and shows it at once, telling the user the game server is either down for
 * maintenance or unreachable. The Close button and the window close both go through dispose
 * helpers that are given this frame.
 */
package game;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A simple popup frame to notify network error.
 */
public class NetworkErrorFrame extends JFrame {

  private final boolean maintenance;
  private final JButton closeButton;


  public NetworkErrorFrame(boolean useMaintenance) {
    super("Network Error");
    
    maintenance = useMaintenance;
    JLabel label = null;
    if (maintenance)
      label = new JLabel("Sorry: Game server is down for maintenance.");
    else
      label = new JLabel("Could not connect to specified game server.");
    JPanel panel = new JPanel();
    closeButton = new JButton("Close");
    closeButton.addActionListener(new DisposeActionListener(this));
    panel.add(closeButton);
    add("Center",label);
    add("South",panel);
    pack();

    // Centring reads getSize, so it must follow pack; only the connection-error variant is
    // centred.
    if (!maintenance) {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      setLocation((screenSize.width - getSize().width) / 2, (screenSize.height - getSize().height) / 2);
    }
    addWindowListener(new DisposeOnCloseAdapter(this));

		setVisible(true);

  }

}
