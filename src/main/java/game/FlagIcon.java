package game;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * <p>A simple icon for displaying a side's flag in the UI.</p>
 */
class FlagIcon extends Component
{
	/** The images available for the icons. */
	private static Image[] images = null;
	
	/** The names of these flags. */
	private static final String[] flagNames = new String[]{
		"FLAG_ARIZONA",
		"FLAG_MARYLAND",
		"FLAG_NEVADA",
		"FLAG_TEXAS",
		"FLAG_AUSTRALIA",
		"FLAG_AUSTRIA",
		"FLAG_BELGIUM",
		"FLAG_BRAZIL",
		"FLAG_CANADA",
		"FLAG_DENMARK",
		"FLAG_ENGLAND",
		"FLAG_FINLAND",
		"FLAG_FRANCE",
		"FLAG_GERMANY",
		"FLAG_GREECE",
		"FLAG_ISRAEL",
		"FLAG_ITALY",
		"FLAG_JAPAN",
		"FLAG_LATVIA",
		"FLAG_LIECHTENSTEIN",
		"FLAG_LITHUANIA",
		"FLAG_MEXICO",
		"FLAG_NETHERLANDS",
		"FLAG_POLAND",
		"FLAG_QUEBEC",
		"FLAG_ROMANIA",
		"FLAG_RUSSIA",
		"FLAG_SOUTHKOREA",
		"FLAG_SLOVENIA",
		"FLAG_SPAIN",
		"FLAG_SWEEDEN",
		"FLAG_TURKEY",
		"FLAG_UKRAINE",
		"FLAG_UNITEDKINGDOM",
		"FLAG_SCOTLAND",
		"FLAG_USA",
		"FLAG_USACOLONIAL",
		"FLAG_USACONFEDERACY",
		"FLAG_URUGUAY",
		"FLAG_VENEZUELA",
		"FLAG_WALES",
		"FLAG_EUROPEUNION",
		"FLAG_NATO",
		"FLAG_WARSAWPACT",
		"FLAG_UNITEDNATIONS",
		"FLAG_USNAVY",
		"FLAG_USARMY",
		"FLAG_USAIRFORCE",
		"FLAG_USMARINES",
		"FLAG_CHURCHILL",
		"FLAG_GWBUSH",
		"FLAG_BINLADEN",
		"FLAG_ROMMEL",
		"FLAG_CLINTON",
		"FLAG_SGTSHULTZ",
		"FLAG_GWASHINGTON",
		"FLAG_HUSSEIN",
		"FLAG_THATCHER",
		"FLAG_VADER",
		"FLAG_REAGAN",
		"FLAG_UMICHIGAN",
		"FLAG_UOREGON",
		"FLAG_UPURDUE",
		"FLAG_UNEBRASKA",
		"FLAG_UMARYLAND",
		"FLAG_UDUKE",
		"FLAG_UVA",
		"FLAG_UVATECH",
		"FLAG_UWASH",
		"FLAG_UWASHST",
		"FLAG_UOREGONST",
		"FLAG_UCLA",
		"FLAG_UILLINOIS",
		"FLAG_UINDIANA",
		"FLAG_UCAL",
		"FLAG_URUTGERS",
		"FLAG_USC",
		"FLAG_UTEXAS",
		"FLAG_UCOLORADO",
		"FLAG_UWISCONSIN",
		"FLAG_UPENNSTATE",
		"FLAG_UMICHSTATE",
		"FLAG_UMINN",
		"FLAG_UOHIOSTATE",
		"FLAG_UMIAMI",
		"FLAG_UFSU",
		"FLAG_UFLORIDA",
		"FLAG_UTENN",
		"FLAG_UND",
		"FLAG_UWV",
		"FLAG_CARDINALS",
		"FLAG_FALCONS",
		"FLAG_RAVENS",
		"FLAG_BILLS",
		"FLAG_PANTHERS",
		"FLAG_BEARS",
		"FLAG_BENGALS",
		"FLAG_BROWNS",
		"FLAG_COWBOYS",
		"FLAG_BRONCOS",
		"FLAG_LIONS",
		"FLAG_PACKERS",
		"FLAG_TEXANS",
		"FLAG_COLTS",
		"FLAG_JAGUARS",
		"FLAG_CHIEFS",
		"FLAG_DOLPHINS",
		"FLAG_VIKINGS",
		"FLAG_PATRIOTS",
		"FLAG_SAINTS",
		"FLAG_GIANTS",
		"FLAG_JETS",
		"FLAG_RAIDERS",
		"FLAG_EAGLES",
		"FLAG_STEELERS",
		"FLAG_CHARGERS",
		"FLAG_49ERS",
		"FLAG_SEAHAWKS",
		"FLAG_RAMS",
		"FLAG_BUCS"};
	
	/** Invariant size. */
	private static final Dimension size = new Dimension(47, 48);
	
	/** 
	 * Flags that cannot be selected.
	 */
	private static final int[] hiddenFlags = new int[]
   	{
  		51
	};

	/**
	 * @param flag The flag to check.
	 * @return Whether the flag may be selected.
	 */
	protected static boolean isAllowed(int flag)
	{
		// Flag ids are indexes into flagNames; any id not listed in hiddenFlags is allowed,
		// including ids out of range.
		boolean allowed = true;
		for(int i = 0; i < hiddenFlags.length && allowed; ++i)
		{
			if(flag == hiddenFlags[i])
			{
				allowed = false;
			}
		}
		return allowed;
	}
	
	/** The currently selected icon. */
	private int selected = -1;
	
	/** Sets the images used to render the icons. */
	protected static void setImages(final Image[] newImages)
	{
		// The image array is shared by every icon and must be ordered like flagNames, because
		// paint indexes it by the selected flag id. It must be set before any icon with a
		// selection paints.
		images = newImages;
	}
	
	/** Retrieve the names of the flags. */
	static String[] getFlagNames()
	{
		// Returns the shared array itself, so a change made by a caller is seen by every icon.
		return flagNames;
	}
	
	/** Retrieve the desired dimensions of the icon. */
	static Dimension getIconSize()
	{
		// Returns the shared Dimension, so changing it changes the size of every icon.
		return size;
	}
	
	/** Retrieve the currently selected flag icon. */
	int getSelected()
	{
		return selected;
	}
	
	/** Tell the icon to display the specified flag. */
	void select(final int icon)
	{
		setSelected(icon);
		repaint();
	}
	
	/** Tell the icon to display the specified flag. */
	protected void setSelected(final int icon)
	{
		// Values outside -1 to flagNames.length - 1 are ignored and the previous selection is
		// kept. -1 means no flag.
		if((icon>=-1) && (icon < flagNames.length))
		{
			selected = icon;
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.Component#getMaximumSize()
	 */
	@Override
	public Dimension getMaximumSize()
	{
		// Minimum, preferred and maximum are all the fixed 47x48 size, so a layout cannot stretch
		// the icon.
		return getPreferredSize();
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#getMinimumSize()
	 */
	@Override
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize()
	{
		return size;
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	@Override
	public void paint(Graphics g)
	{
		if(selected != -1)
		{
			g.drawImage(images[selected], 0, 0, this);
		}
		else
		{
			g.setColor(Color.black);
			// With the 47x48 size the placeholder is drawn at (19, 20).
			g.drawString("?", (getSize().width - 8)/2, (getSize().height - 8)/2);
		}
	}
}
