/*
 * Dialog that moves itself to the centre of the screen when shown, if centering is 1 or it still
 * sits at the origin; otherwise it keeps its current position.
 */
package game;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;

public class CenteredDialog 
	extends Dialog
{
	protected int centering = 1;
	
	public CenteredDialog(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			Dimension d = null;
			Point l = getLocation();
			
			if (1 == centering || l.x == 0 && l.y == 0)
			{
				// The >> 1 halves the leftover space: a 300-wide dialog on a 1024-wide screen gets
				// x = (1024 - 300) >> 1 = 362.
				if ((d = Toolkit.getDefaultToolkit().getScreenSize()) != null)
					setLocation((d.width - getSize().width) >> 1, (d.height - getSize().height) >> 1);
			}
		}
		
		super.setVisible(visible);
	}
}
