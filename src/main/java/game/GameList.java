package game;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * List of lobby games. Each entry is a Choice whose label starts with the game name followed by a
 * space. Lookup, removal and update all depend on that format. Hovering shows game info, and a
 * double click requests details.
 */
public class GameList  extends JList 
							implements ActionListener,
									   MouseListener,
									   MouseMotionListener
{
	private final GameInfoFrame infoWindow;
	private final ChatClient	 host;
 	/**
 	 * Set when the user asks to open a game. While it is set, showInfo opens the info window, then
 	 * clears it.
 	 */
 	private boolean				 pendingSelect;
 	private final Vector		 listeners;
 	private GameInfo	hoveredGame;
 	private final DefaultListModel model = new DefaultListModel();		
 	private ByteNameComparator statusSort;
 	private NameComparator nameSort;
 	private static final Color GREEN = new Color( 30, 150, 30 );
	private Toggle currentView;		// the current sorting scheme
	
    public GameList( ChatClient host )
    {
	    super();
	    this.setModel( model );
	    this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    this.setCellRenderer(new GameCellRenderer());
	    this.listeners = new Vector();
	    this.host = host;
	    
		// Create the game info window.
		infoWindow = new GameInfoFrame( this );
		infoWindow.pack();
		
		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		
		statusSort = new ByteNameComparator(this); 
		nameSort = new NameComparator(this);
	}

    public void hideInfo()
    {
    	if ( infoWindow != null ) infoWindow.setVisible( false );
    }
    
	public String getSelectedName()
	{
		Choice gameChoice = (Choice) getSelectedValue();

		return getFirstWord( gameChoice );
	}
	
	/**
	 * Returns the text before the first space. Returns null when there is no choice, no space, or
	 * a leading space. 'g12 open' gives 'g12'.
	 */
	private static String getFirstWord( Choice gameChoice )
	{
		int offset;
		String ret = null;
		
		if ( gameChoice != null  )
		{
			String text = gameChoice.getLabel();
			if ( (offset = text.indexOf(' ')) > 0 )
				ret = text.substring( 0, offset );
		}
		return ret;
	}

	public void mouseReleased(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {}

	/**
	 * Clear the hovered game when the mouse leaves the list.
	 */
	public void mouseExited(MouseEvent e)
	{
		// The mouse has left the game list. 
		hoveredGame = null;
		// Listeners get null when the pointer leaves, so any displayed info is cleared.
		notifyListeners( null );
	}

	public void mouseEntered(MouseEvent e) {}

	/**
	 * Handle a double-click on the game list.
	 */
	public void mouseClicked(MouseEvent e)
	{
		if ( e.getClickCount() == 2 )
		{
			// A double click acts like the open button. The null event is never read by
			// actionPerformed.
			actionPerformed( null );
		}
	}

	public void mouseDragged(MouseEvent e) {}

	/**
	 * When the mouse hovers over a game in the list, display info about the game.
	 */
	public void mouseMoved(MouseEvent e)
	{
		Choice choice;
		Point p = e.getPoint();
		int index = locationToIndex( p );
		
		// locationToIndex gives -1 on an empty list. The upper bound is checked as well.
		if ( index >= 0 && index < getGameCount() )
		{
			if ( (choice = getGameAt(index)) != null )
			{
				String gameName = getFirstWord( choice );
				if ( gameName != null )
				{
					GameInfo gameParams = GameInfo.get( gameName );
					// Unknown games are requested from the server. Listeners are told only when
					// the hovered game changes, so moving within one row does not repeat the call.
					if ( gameParams == null )
					{
						// We don't have any info about this game. Go to the server
						// for info.
						requestGameInfo( gameName );
					}
					else if ( gameParams != hoveredGame )
					{
						// We have some info about the game already.
						hoveredGame = gameParams;
						notifyListeners( gameParams );
					}
				}
			}
		}
	}

	/**
	 * Notify all list listeners.
	 * @param gameParams	the selected game
	 */
	private void notifyListeners( GameInfo gameParams )
	{
		// Locking the vector keeps addListener from changing it during the loop.
		synchronized (listeners)
		{
			for ( Iterator i=listeners.iterator(); i.hasNext();)
			{
				((ResultListener)i.next()).onResult( gameParams );
			}
		}
	}
	
	/**
	 * Display game details in the info window.
	 * 
	 * @param game    	the game to be displayed.
	 * @param isPlaying	we are a player in a game
	 */
	public void showInfo( GameInfo game, Image image, boolean isPlaying )
	{
		// Replies to hover requests are ignored unless a selection is pending or the user is
		// playing.
		if ( pendingSelect || isPlaying )
		{
		    String title = "Game Properties";
		    Object gObj = getSelectedValue();
		    if ( null != gObj && (gObj instanceof Choice))
		    {
				Choice choice = (Choice) gObj;
				title = choice.getLabel();
			}
			infoWindow.updateGame( game );
		    infoWindow.showWindow( title, image );
		    // Cleared, so later replies do not reopen the window.
		    pendingSelect = false;
		}
	}
	
	public synchronized void clearList()
	{
		infoWindow.onClose();
		model.removeAllElements();
	}
	
	/**
	 * Lookup game by name. 
	 * @param name	the game's name
	 * @return		the game if found. Returns null if the game is not found.
	 */
	private Choice findGame( String name )
	{
		Choice gameChoice = null;
		// The match needs the name plus a space, so 'g1' does not match a label starting 'g12'.
		// The scan runs from the end, so the last matching entry wins.
		for (int i = getGameCount()-1; i>=0; i--)
		{
			Choice choice = getGameAt(i);
			String label = choice.getLabel();
			if ( label.startsWith( name + " " ) )
			{
				gameChoice = choice;
				break;
			}
		}
		return gameChoice;
	}
	
	/**
	 * Handle a status update on a game.
	 */
	public void updateGame( String gameInfo )
	{
		getGameCount();
		// After any 2P prefix the text must hold a space after the name. Without one, substring(0,
		// -1) throws.
		String updateName = stripPrefix( gameInfo );
		int space = updateName.indexOf(' ');
		String gameName = updateName.substring( 0, space );
		
		// First look up the game by name
		Choice item = findGame(gameName);
		if ( null != item )
		{
			// If the game is in the list then update it.
			item.setLabel( updateName );
			repaint();
			// Fresh info is requested so the shown details follow the update.
			this.requestGameInfo(gameName);
		}
	}
	
	private static String stripPrefix( String game )
	{
		// Removes a leading '2P ' (three characters). Other strings pass through unchanged.
		if (game.startsWith("2P "))
			game = game.substring( 3 );
		return game;
	}

	public void removeGame( String gameName )
	{
		String removeName = stripPrefix( gameName );
		
		// First look up the game by name.
		for (int i = getGameCount()-1; i>=0; i--)
		{
			Choice item = getGameAt(i);
			String label = item.getLabel();
			if ( label.startsWith( removeName + " " ) )
			{
				this.model.remove(i);
				break;
			}
		}
		// Cached info is dropped even when no list entry matched.
		GameInfo.remove( removeName );
		if ( null != infoWindow )
		{
			String shownName = infoWindow.getGameName();
			// Hides the info window only if it shows the removed game.
			if ( null != shownName && shownName.equals( removeName ))
				 infoWindow.setVisible( false );
		}
	}
	
	private void requestGameInfo( String name )
	{
		host.requestGameInfo(name);
	}

	/**
	 * Paints a 16x16 icon: a background fill, then an 8x8 circle at 4,4. A given image is painted
	 * in place. A null image is replaced by a new one from createIcon.
	 */
	private Image tintIcon( Image image, Color color )
	{
		if ( image == null )
			image = createIcon( color );
		else
		{
			Graphics g = image.getGraphics();
			g.setColor(getBackground());
			g.fillRect(0,0,16,16);
			g.setColor(color);
			g.fillArc(4,4,8,8,0,360);
			g.dispose();
		}
		return image;
	}
	
	private Image createIcon( Color color )
	{
		Image image;
		// createImage returns null while the list is not displayable. The entry then has no icon.
		if ((image = createImage(16,16)) != null)
		{
			tintIcon( image, color);
		}
		return image;
	}

	public void addGame(String name)
	{
		name = stripPrefix(name);
		// New games start gray, with status 0, and selected, which the renderer shows in bold.
		Choice entry = new Choice( createIcon(Color.gray), name, Byte.valueOf( (byte) 0 ));
		entry.setSelected(true);
		model.addElement(entry);
	}

	/**
	 * Status 0 is gray, 1 red, 2 green, 3 and 4 yellow. Other values store the status but leave
	 * the icon and flags alone.
	 */
	public void setGameStatus( String name, byte status )
	{
		Color color;
		Image image1, image2;
		
		Choice item = findGame( name );
		if ( null != item )
		{
			image1 = item.getImage(); 
			image2 = null;
			item.setValue( Byte.valueOf(status) );
			switch( status )
			{
				case 0:
					color = Color.gray;
					item.getValue();
					image2 = tintIcon( image1, color );
					item.setEnabled(false);
					item.setSelected(true);
					break;
					
				case 1:
					color = Color.red;
					item.getValue();
					image2 = tintIcon( image1, color );
					item.setSelected(false);
					item.setEnabled(false);
					break;
					
				case 2:
					color = GREEN;
					item.getValue();
					image2 = tintIcon( image1, color );
					item.setSelected(false);
					item.setEnabled(false);
					break;
					
				case 3:
				case 4:
					color = Color.yellow;
					item.getValue();
					image2=tintIcon( image1, color );
					item.setSelected(false);
					item.setEnabled(false);
					break;
					
				default:
					break;
			}
			// An existing image was already repainted in place. Only a newly created icon must be
			// stored.
			if ( image1 == null && image2 != null )
			{
				item.setImage(image2);
			}
			repaint();
		}
	}
	
	/**
	 * The selected entry's name takes precedence over the argument, and only that case marks the
	 * request pending. Returns false when neither gives a name.
	 */
	final boolean requestSelectedInfo( String selected )
	{
		boolean success = false;
		String requested = selected;
		String name   = getSelectedName();
		
		if ( null != name )
		{
			requested = name;
			pendingSelect = true;
		}
		if ( requested != null )
		{
			host.requestGameInfo( requested );
			success = true;
		}
		return success;
	}

	/**
	 * Handle an 'Open Game' button press.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Marked pending before the request, so the reply opens the info window.
		pendingSelect = true;
		requestSelectedInfo( null );
	}

	public void addListener(ResultListener listener)
	{
		listeners.addElement( listener );
	}

	private Choice getGameAt(int i)
	{
		return (Choice) model.get(i);
	}
	
	public int getGameCount()
	{
		return model.getSize();
	} 

	/**
	 * Sort the game list by status.
	 */
	public void sortByStatus()
	{
		// Toggle sort order if view is clicked twice
		if ( currentView == statusSort ) statusSort.toggle();
		
		// sort by status
		currentView = statusSort;
		// Choosing the current view again reverses its order. Switching views keeps each
		// comparator's last direction.
		sortGames( statusSort );
	}

	/**
	 * Sort the game list by name.
	 */
	public void sortByName()
	{
		// Toggle sort order if view is clicked twice
		if ( currentView == nameSort ) nameSort.toggle();

		currentView = nameSort;
		sortGames( nameSort );
	}
	
	/**
	 * Sort the game list.
	 *  
	 * @param comparator	the comparer to use.
	 */
	public void sortGames( Comparator comparator )
	{
		// Sorts a copy, then writes the entries back by index. The model size stays the same.
		Object[] gameArray = model.toArray();
		Choice[]     games = new Choice[gameArray.length];
		
		System.arraycopy( gameArray,0,games, 0, gameArray.length );
		Arrays.sort( games, comparator );
		for (int i=0; i<games.length; i++)
		{
			model.setElementAt( games[i], i );
		}
	}
}
