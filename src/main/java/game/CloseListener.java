/*
 * Handles a window close request by hiding the owning client's menu frame and then asking the
 * client to show its menu again.
 */
package game;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseListener extends WindowAdapter {
    
    final WebClient owner;
	
    CloseListener(WebClient owner) {
        this.owner = owner;
    }
    
    public void windowClosing(WindowEvent e) {
        owner.menuFrame.setVisible(false);
	owner.showMenu();
    }
}
