package game;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JFrame;

/**
 * A frame that centers itself on the screen when it is shown.
 *
 */
public class CenteredFrame
	extends JFrame
{
/**
 * The layout mode. 
 * If set to 1, the frame is centered on the screen every time it is shown.
 * If set to 2, the frame is centered on the screen only while it has not been moved. 
 */
protected int layoutMode=1;

	/**
	 * Create a CenteredFrame with the given title.
	 * @param	title	the frame's title.
	 */
	public CenteredFrame( String title )
	{
		super(title);
	}

	/**
	 * Create a CenteredFrame with the given title and mode.
	 * @param	title	the frame's title.
	 * @param	mode	the layout mode: either 1 or 2.
	 */
	public CenteredFrame( String title, int mode )
	{
		this(title);
		setLayoutMode(mode);
	}

	/**
	 * Set the frame's layout mode. Values other than 1 or 2 are ignored.
	 * @param	mode the new layout mode.
	 */
	public void setLayoutMode( int mode )
	{
		if (mode >= 1 && mode <= 2)
			layoutMode = mode;
	}

	public void setVisible( boolean visible )
	{
		if (visible)
		{
			// If we have not been relocated, center the frame
			Point loc = getLocation();
			// Mode 1 always recenters. Mode 2 recenters only while the frame sits at 0,0, so a
			// frame moved elsewhere keeps its place.
			if ( 1 == layoutMode || (loc.x == 0 && loc.y == 0) )
			{
				// Center the frame on the screen.
				Toolkit kit = Toolkit.getDefaultToolkit();
				Dimension size = kit.getScreenSize();
				if ( size != null )
				{
					// Halved by shifting: a 1920x1080 screen and an 800x600 frame give 560,240. A
					// frame larger than the screen gets negative coordinates.
					int width  = (size.width  - getSize().width ) >> 1;
					int height = (size.height - getSize().height) >> 1;
					setLocation(width,height);
				}
			}
		}
		// The location is set before the frame is shown.
		super.setVisible(visible);
	}
}
