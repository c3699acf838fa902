/*
 * Hides the owning info frame when its window is asked to close, leaving the frame intact so it
 * can be shown again.
 */
package game;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class HideOnCloseListener extends WindowAdapter
{
    private GameInfoFrame owner;
    
    HideOnCloseListener(GameInfoFrame owner)
    {
        this.owner = owner;
    }
    
    public final void windowClosing(WindowEvent e)
    {
        owner.setVisible(false);
    }
}
