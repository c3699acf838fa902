/*
 * Swing panel for arranging pieces on a board into up to 25 named setups kept on a remote server.
 * loadSetups refreshes the piece images, then connect, run either directly or on a new thread via
 * run, downloads the list. It keeps asking for a login until the server accepts or the user
 * cancels; success enables the controls and failure quits. Board clicks move pieces between the
 * graveyard palette and the board cells, while the buttons flip, clear, randomise, reload, save
 * and delete. init must run before loadSetups, which uses the graveyard that init creates.
 */
package game;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Random;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import com.belmerex.util.SystemInfo;

public class SetupEditor 
	extends JPanel
	implements ActionListener, ItemListener, MouseListener, Runnable
{
	/**
	 * Downloaded setups by slot; the index matches the setupList row, and a slot whose row shows
	 * ** EMPTY ** holds null.
	 */
	private final GameSetup[] setups;
	private final JComboBox setupList;
	private final JButton saveButton;
	private final JButton clearButton;
	private final JButton deleteButton;
	private final JButton quitButton;
	private final JButton hFlipButton;
	private final JButton vFlipButton;
	private final JButton reloadButton;
	private final JButton randomButton;
	/**
	 * Piece images whose array index is the piece type number; indexOfImage recovers a type by
	 * comparing references against this array.
	 */
	private Image[] pieceImages;
	private final JTextField statusField;
	private final JTextField nameField;
	/**
	 * Together with baseIndex this forms the version text shown in the status field; baseIndex
	 * also selects the image set requested from MediaLoader.
	 */
	private final int indexOffset;
	private final int baseIndex;
	
	private boolean editingEnabled;
	/**
	 * Set by a first Delete press on a named slot; any other button or a list change clears it, so
	 * deleting needs two Delete presses in a row.
	 */
	private boolean deleteArmed;
	/**
	 * Slot drawn on the board; -1 until the first download selects row 0.
	 */
	private int selectedSlot;
	/**
	 * Volatile so a cancel made on another thread is seen by the login loop in downloadSetups,
	 * which may run on the thread that loadSetups starts.
	 */
	private volatile boolean cancelled;
	private boolean debugEnabled;
	private Color background;
	private Random random;
	/**
	 * Credentials from the login dialog, null until entered; requests carry them only when both
	 * are set.
	 */
	private String userName;
	private String password;
	
	private Applet applet;
	private Window window;
	private ItemPalette graveyard;
	private ColorPanel board;
	
	{
		// The instance initializer runs before either constructor body, so the final version
		// fields are already set when the constructor calls showVersion.
		baseIndex = 0;
		indexOffset = 1;
		debugEnabled = false;
		editingEnabled = true;
		deleteArmed = false;
	}
	
	public SetupEditor(Window w)
	{
		this(null, w);
	}
	
	/**
	 * applet may be null; quit then closes window instead of opening a page. This only creates the
	 * controls and wires the listeners, and layout is left to init.
	 */
	public SetupEditor(Applet applet, Window w) 
	{
		this.applet = applet;
		this.window = w; 
		selectedSlot = -1;
		userName = password = null;
		// Fixed 25 slots, the same limit fetchSetups uses when reading lines and padding the list.
		setups = new GameSetup[25];
		
		quitButton = new JButton("Quit");
		saveButton = new JButton("Save");
		clearButton = new JButton("Clear");
		deleteButton = new JButton("Delete");
		
		vFlipButton = new JButton("V Flip");
		hFlipButton = new JButton("H Flip");
		reloadButton = new JButton("Reload");
		randomButton = new JButton("Random");
		
		setupList = new JComboBox();
		statusField = new JTextField(25);
		statusField.setEditable(false);
		showVersion();
		
		nameField = new JTextField(25);
		
		quitButton.addActionListener(this);
		saveButton.addActionListener(this);
		clearButton.addActionListener(this);
		deleteButton.addActionListener(this);
		setupList.addItemListener(this);
		randomButton.addActionListener(this);
		hFlipButton.addActionListener(this);
		vFlipButton.addActionListener(this);
		reloadButton.addActionListener(this);
	}
	
	void setStatus(String msg)
	{
		statusField.setText(msg);
	}
	
	private String getVersionTitle()
	{
		StringBuilder b = new StringBuilder("WebStratego Setup Editor v");
		b.append(indexOffset).append(".").append(baseIndex);
		return b.toString();
	}
	
	private void showVersion()
	{
		setStatus(getVersionTitle());
	}
	
	/**
	 * Fetches every setup, one per line, into slots 0 to 24 in order, pads the remaining rows with
	 * ** EMPTY **, then shows slot 0. It returns the HTTP status, or 200 for a non-HTTP connection
	 * whose stream opened.
	 */
	private int fetchSetups(String username, String password)
	throws IOException
	{
		int code = 0;
		String javaVersion = SystemInfo.javaVersion;
		String javaVendor = SystemInfo.javaVendor;
		// a Microsoft VM may fail on the connection even when the server answered
		boolean guessie = (javaVendor != null)? javaVendor.startsWith("Microsoft") : false;
		String urlStr = "http://www.games.example/olg/webstratego/player.srv?action=GETALLSETUPS";
		
		// The first call from downloadSetups has no credentials, so it sends neither name nor
		// password.
		if (username != null && password != null)
			urlStr += "&name=" + URLEncoder.encode(username) + "&passwd=" + URLEncoder.encode(password);
		
		if (javaVersion != null && javaVendor != null)
			urlStr += "&jvm=" + URLEncoder.encode(javaVersion) + "&vendor=" + URLEncoder.encode(javaVendor);
		
		HttpURLConnection http = null;
		BufferedReader source = null;
		try
		{
	        URL url = new URL(urlStr);
	        URLConnection connection = url.openConnection();
	        
	        connection.setDoInput(true);
	        connection.setDoOutput(false);
	        connection.setUseCaches(false);
		    connection.connect();
		    
			if (connection instanceof HttpURLConnection)
			{
				http = (HttpURLConnection)connection;
				code = http.getResponseCode();
				source = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			}
			else
			{
				// A non-HTTP connection has no status, so success is assumed once the stream
				// opens; forcing the vendor flag makes a failure here be returned as -1 rather
				// than thrown.
				guessie = true;
				code = -1;
				source = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				code = HttpURLConnection.HTTP_OK; // success
			}
	        
			if (debugEnabled)
				System.out.println("Response code: " + code + " " + guessie);

			String line = null;
			int index = 0;
		
			// Reading stops at the end of the stream or after 25 lines, and any further lines are
			// ignored.
			do
			{
				line = source.readLine();
				if (line != null)
				{
					GameSetup setup = GameSetup.parse(line);
					addSetup(setup, index++);
				}

			} while (line != null && index < 25);
			
			while (index < 25)
			{
				setupList.addItem("** EMPTY **");
				index++;
			}
			
			// showSelectedSetup reads selectedSlot, not the combo box, so the field is updated
			// before the call.
			setupList.setSelectedIndex(0);
			selectedSlot = setupList.getSelectedIndex();
			
			showSelectedSetup();
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
			throw new IOException(e.toString());
        }
		catch (IOException e)
		{
			if (debugEnabled)
				System.out.println("EXCEPTION Response code: " + code + " " + guessie);
			
			// Errors are swallowed when the status is 400 or more or the vendor flag is set. For
			// example, a 401 makes getInputStream throw, and 401 is returned so downloadSetups
			// asks for a login.
			if (code < 400 && !guessie)
				throw e;
		}
		finally
		{
			// Runs on every path, including the swallowed-error one, so the reader and connection
			// are released either way.
			try
			{
				if (source != null)
					source.close();

				if (http != null)
					http.disconnect();
			}
			catch (IOException e) { /* ignore */ }
		}
		return code;
	}
	
	/**
	 * Repeats fetch and login prompt until the status is 2xx or 3xx, the dialog is cancelled, no
	 * Frame owner exists, or cancel() is called. Returns whether the last fetch was accepted.
	 */
	private boolean downloadSetups() 
	throws IOException
	{
		boolean permitted = false;
		int response = 0;
		setStatus("Downloading setups from server...");
		
		try
		{
			LoginDialog dlg = null;
			Container parent;
			boolean done = false;

			do 
			{
				response = fetchSetups(userName, password);
				
				permitted = (response >= 200 && response < 400);
				done = permitted || cancelled;
				
				if (!done)
				{
					if (dlg == null)
					{
						// LoginDialog needs a Frame owner, so this climbs at most 10 parents,
						// starting above window or this panel. If none is found the loop ends
						// unaccepted.
						parent = (window != null) ? window : this;
						int c = 0;
						do
						{
							parent = parent.getParent();
							c++;
						} while (c < 10 && parent != null && !(parent instanceof Frame));
						if (parent != null)
							dlg = new LoginDialog((Frame)parent);
					}
					
					done = (dlg == null || cancelled);
						
					if (!done)
					{
						// Fields are cleared before every showing, so the previous attempt's
						// entries are not shown again.
						dlg.clearFields();
						dlg.setVisible(true);
						done = dlg.isCancelled();
						
						if (! done)
						{
							// Stored in fields, so the next fetchSetups and every later buildUrl
							// send these credentials.
							userName = dlg.getUsername();
							password = dlg.getPassword();
						}
					}
				}
			} while (! (done || cancelled));
		}
		catch (IOException e)
		{
			// The error is shown in the status field and rethrown, so run can quit or a
			// synchronous caller can handle it.
			e.printStackTrace();
			setStatus("Error connecting to server.");
			throw e;
		}
		
		return permitted;
	}
	
	/**
	 * Acts only inside an applet; any error is printed and ignored.
	 */
	private void openUrl(String urlStr)
	{
		if (hasApplet())
		{
			try 
			{
				URL url = new URL(urlStr);
				applet.getAppletContext().showDocument(url);
			}
			catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	/**
	 * Builds the board, graveyard and layout, leaving the controls disabled until connect
	 * succeeds. Applet parameters override the default colours, and a value that fails to decode
	 * keeps the default.
	 */
	public void init() 
	{
		JPanel subPanel1 = new JPanel();
        JPanel subPanel2 = new JPanel();
        JPanel subPanel3 = new JPanel();
        JPanel subPanel4 = new JPanel();
        JPanel subPanel5 = new JPanel();
        JPanel subPanel6 = new JPanel();
		
		setControlsEnabled(false);
		background = Color.decode("#eeeeff");
		Color setupZoneColor = Color.decode("#bbffbb");
		Color graveyardColor = Color.decode("#bbbbff");
		
		if (hasApplet())
		{
			String graveyardParam = applet.getParameter("graveyardcolor");
			String setupZoneParam = applet.getParameter("setupzonecolor");
			String backgroundParam = applet.getParameter("bgcolor");
			String debug = applet.getParameter("debug");
			
			if (debug != null)
				debugEnabled = debug.equalsIgnoreCase("true");
			
			if (backgroundParam != null)
				try{ background = Color.decode(backgroundParam); } catch (Exception e) { }
			
			if (graveyardParam != null)
				try{ graveyardColor = Color.decode(graveyardParam); } catch (Exception e) { }
			
			if (setupZoneParam != null)
				try{ setupZoneColor = Color.decode(setupZoneParam); } catch (Exception e) { }

		}
		
		setBackground(background);
		statusField.setBackground(background);
		
		// loadSetups later replaces pieceImages with a copy of the first 12 entries and pushes
		// them into the graveyard.
		pieceImages = MediaLoader.getDefaultInstance().getPieceImages(baseIndex);
		graveyard= new ItemPalette(pieceImages, graveyardColor);
		graveyard.fillMaxCounts();
		graveyard.addSelectionListener(new CellSelectionListener(this));
		board = new ColorPanel(Color.black, setupZoneColor);
		board.addMouseListener(this);
		
		subPanel1.setBorder(new TitledBorder("Setup"));
		subPanel1.add(board);
		subPanel2.add(graveyard);
		subPanel2.setBorder(new TitledBorder("Graveyard"));

		subPanel5.setBackground(background);
		subPanel5.setLayout(new java.awt.BorderLayout());
		subPanel3.setBackground(background);
		subPanel3.setLayout(new java.awt.BorderLayout());
		subPanel3.add("North", new JLabel("Save As..."));
		subPanel3.add("Center", nameField);
		
		subPanel4.setBackground(background);
		subPanel4.setLayout(new java.awt.BorderLayout());
		subPanel4.add("North", new JLabel("Setup"));
		subPanel4.add("South", setupList);
		subPanel5.add("North", subPanel4);
		subPanel5.add("Center", subPanel3);
		subPanel5.add("South", statusField);

		subPanel6.setLayout(new java.awt.BorderLayout());
		subPanel6.add("West", subPanel2);
		subPanel6.add("Center", subPanel5);
		
		// subPanel3 is reused for the control grid once the earlier panel has been added to
		// subPanel5.
		subPanel3 = new JPanel();
		subPanel3.setBackground(background);
		// A 4x2 grid filled row by row: Clear/H Flip, Save/V Flip, Delete/Random, Reload/Quit.
		subPanel3.setLayout(new GridLayout(4, 2));
		subPanel3.add(clearButton);
		subPanel3.add(hFlipButton);
		subPanel3.add(saveButton);
		subPanel3.add(vFlipButton);
		subPanel3.add(deleteButton);
		subPanel3.add(randomButton);
		subPanel3.add(reloadButton);
		subPanel3.add(quitButton);
		subPanel3.setBorder(new TitledBorder("Controls"));
		
		JPanel subPanel7 = new JPanel();
		subPanel7.setLayout(new java.awt.BorderLayout());
		subPanel7.add("West", subPanel1);
		subPanel7.add("Center", subPanel3);
		
		setLayout(new java.awt.BorderLayout());
		add("North", subPanel7); 
		add("Center", subPanel6);
	}
	
	/**
	 * Resets cancelled so a new load can prompt again, then downloads on a new thread when async
	 * or on the caller's thread, where an IOException propagates.
	 */
	public void loadSetups(boolean async) 
	throws IOException
	{
		cancelled = false;
		pieceImages = new Image[12];
		// Copies 12 images, types 0 to 11, the range placeRandomly walks and indexOfImage
		// searches.
		System.arraycopy(MediaLoader.getDefaultInstance().getPieceImages(baseIndex), 0, pieceImages, 0, 12);
		
		for (int i = 0; i < pieceImages.length; i++)
			graveyard.setImage(i, pieceImages[i]);
		
		
		graveyard.repaint();
		if (async)
			new Thread(this).start();
		else
			connect();
	}
	
	/**
	 * On success editing is enabled and the version text restored; on any unaccepted result,
	 * including cancel, the editor quits.
	 */
	public void connect()
	throws IOException
	{
		if (downloadSetups())
		{
			setControlsEnabled(true);
			showVersion();
		}
		else
		{
			setStatus("Terminating...");
			quit();
		}
	}
	
	/**
	 * Thread entry for async loads; a connection error quits rather than propagating.
	 */
	public void run()
	{
		try 
		{
			connect();
		} 
		catch (IOException e) 
		{
			setStatus("Terminating...");
			quit();
		}
	}
	
	/**
	 * Inside an applet this navigates the browser to the site page; otherwise it marks the editor
	 * cancelled and closes the window.
	 */
	private void quit()
	{
		if (hasApplet())
			openUrl("http://www.games.example/olg/webstratego");
		else
		{
			cancel();
			closeWindow();
		}
	}
	
	/**
	 * editingEnabled also gates board clicks in mouseClicked. Quit is not in this list, so it
	 * stays usable.
	 */
	private void setControlsEnabled(boolean enabled)
	{
		vFlipButton.setEnabled(enabled);
		hFlipButton.setEnabled(enabled);
		reloadButton.setEnabled(enabled);
		randomButton.setEnabled(enabled);
		
		saveButton.setEnabled(enabled);
		clearButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);
		setupList.setEnabled(enabled);
		nameField.setEnabled(enabled);
		
		editingEnabled = enabled;
	}
	
	private boolean hasApplet()
	{
		return (applet != null);
	}
	
	public void cancel()
	{
		cancelled = true;
	}
	
	/**
	 * The window is disposed only outside an applet, so window must then be non-null.
	 */
	public void closeWindow()
	{
		cancel();
		graveyard.clear();
		
		if (!hasApplet())
		{
			window.setVisible(false);
			window.dispose();
		}
	}
	
	/**
	 * Refills the graveyard to full counts and empties the board.
	 */
	private void resetBoard()
	{
		graveyard.fillMaxCounts();
		board.clear();
		board.repaint();
		graveyard.repaint();
	}
	
	/**
	 * When the server accepts, the slot becomes null and its row is replaced by ** EMPTY ** at the
	 * same index, keeping setups and setupList aligned.
	 */
	private boolean deleteSetup(String setupName, int offset)
	{
        boolean ok = false;
        StringBuffer url = buildUrl("DELETESETUP");
        url.append("&setup=");
        url.append(URLEncoder.encode(setupName));
        ok = requestSucceeded(url.toString());
        
		if (ok)
		{
			setups[offset] = null;
			setupList.removeItemAt(offset);
			setupList.insertItemAt("** EMPTY **", offset);
		}
        
        return ok;
	}
	
	/**
	 * Collects the empty cells, then for each of the 12 types puts every remaining graveyard piece
	 * on a random open cell, dropping that cell so none is used twice.
	 */
	private void placeRandomly()
	{
		if (random == null)
			random = new Random();
		
		Vector<BoardCell> openCells = new Vector<BoardCell>();
		
		for (int row = 0; row < board.getRows(); row++)
			for (int col = 0; col < board.getColumns(); col++)
			{
				BoardCell cell = board.getCell(col, row);
				if (cell.isEmpty())
					openCells.addElement(cell);
			}
		
		for (byte i = 0; i < 12; i++)
			while (graveyard.getCount(i) > 0)
			{
				// For example, nextInt returning -7 with 5 open cells picks 7 % 5 = 2.
				int c = Math.abs(random.nextInt()) % openCells.size();
				openCells.elementAt(c).setPieceImage(pieceImages[i]);
				openCells.removeElementAt(c);
				graveyard.removeItem(i);
			}
		
		board.repaint();
		graveyard.repaint();
	}

	private void flipBoard(boolean horizontal)
	{
		if (horizontal)
			board.flipHorizontal();
		else
			board.flipVertical();
		
		board.repaint();
	}

	/**
	 * Dispatches on the source component's identity. Most actions disable the controls while they
	 * run and re-enable them afterwards.
	 */
	public void actionPerformed(ActionEvent event) 
	{
		Object source = event.getSource();
		if (source instanceof Component)
		{
			Component c = (Component)source;
			
			if (c != deleteButton && deleteArmed)
			{
				setStatus("");
				deleteArmed = false;
			}
			
			if (c == reloadButton)
			{
				setControlsEnabled(false);
				showSelectedSetup();
				setStatus("Setup reloaded.");
				setControlsEnabled(true);
			}
			else if (c == vFlipButton)
			{
				setControlsEnabled(false);
				flipBoard(false);
				setControlsEnabled(true);
			}
			else if (c == hFlipButton)
			{
				setControlsEnabled(false);
				flipBoard(true);
				setControlsEnabled(true);
			}
			else if (c == randomButton)
			{
				// Random needs pieces left in the graveyard to place.
				if (! graveyard.isEmpty())
				{
					setControlsEnabled(false);
					placeRandomly();
					setStatus("Pieces placed randomly.");
					setControlsEnabled(true);
				}
				else
					setStatus("All pieces already placed.");
			}
			else if (c == quitButton)
			{
				setStatus("Quitting.");
            	setControlsEnabled(false);
				quit();
            }
			else if (c == clearButton)
			{
				setControlsEnabled(false);
				resetBoard();
				setStatus("Pieces cleared.");
				setControlsEnabled(true);
			}
			
			else if (c == deleteButton)
            {
        		String setupName = (String)setupList.getSelectedItem();
        		int setupSelected = setupList.getSelectedIndex();
        		// A placeholder row cannot be deleted; for a named row the first press arms the
        		// delete and the second sends it to the server.
        		if (setupName.equals("** EMPTY **"))
        			statusField.setText("Choose setup to delete.");
        		else if (! deleteArmed)
        		{
        			statusField.setText("Press 'Delete' again to confirm.");
        			deleteArmed = true;
        		}
        		else // deleteArmed
        		{
        			setControlsEnabled(false);
        			setStatus("Deleting setup " + setupName + "...");
        			if (deleteSetup(setupName, setupSelected))
        			{
        				setStatus("Setup " + setupName + " deleted.");
	        			resetBoard();
	        			// The same index now holds the ** EMPTY ** row that deleteSetup inserted.
	        			setupList.setSelectedIndex(setupSelected);
        			}
        			else
        				setStatus("Delete failed.");
        			
        			setControlsEnabled(true);
        		}
            }
        	else if (c == saveButton)
        	{
        		String newName = nameField.getText();
        		String oldName = (String)setupList.getSelectedItem();
        		int offset = setupList.getSelectedIndex();
        		
        		// Saving requires every piece to be placed; an ** EMPTY ** slot also needs a name
        		// that is not blank and not the placeholder.
        		if (!graveyard.isEmpty())
        			statusField.setText("Cannot save: Setup incomplete.");
        		else if (oldName.equals("** EMPTY **")
        				&& (newName == null || newName.length() <= 0 || newName.equals("** EMPTY **")))
        			statusField.setText("Enter name of setup to save.");
        		else
        		{
        			boolean ok = false;
        			
        	        setControlsEnabled(false);
        			setStatus("Saving setup...");
        			
        			// A named slot is overwritten under its own name, ignoring nameField; an **
        			// EMPTY ** slot is saved under nameField's text with no replace parameter.
        			if (! oldName.equals("** EMPTY **")) // replace
        				ok = overwriteSetup(oldName, offset);
        			else
        				ok = saveSetup(oldName, offset, newName);
        			
        	        if (ok) 
        	        {
        	        	setupList.setSelectedIndex(offset);
        		    	setStatus("Setup saved.");
        	        }
        	        else 
        	        	setStatus("Save failed.");
        	        
        	        setControlsEnabled(true);
        		}
        	}
			
			c.requestFocus();
		}
	}

	/**
	 * Replaces the row at offset if one exists, otherwise inserts it; setup must be non-null
	 * because its name is read.
	 */
	private void addSetup(GameSetup setup, int offset)
	{
		setups[offset] = setup;
		if (setupList.getItemCount() > offset)
			setupList.removeItemAt(offset);
		setupList.insertItemAt(setup.getName(), offset);
	}
	
	private boolean overwriteSetup(String setupName, int offset)
	{
		return saveSetup(setupName, offset, null);
	}
	
	/**
	 * Scans the board row by row into a GameSetup, and any empty cell stops the scan so nothing is
	 * sent. setupreplace is added only for a named slot. When the server accepts, the row and slot
	 * take the saved name and setup.
	 */
	private boolean saveSetup(String setupName, int index, String saveAs)
	{
		boolean ok = false;
		
		if (saveAs == null)
			saveAs = setupName;
		
		if (! saveAs.equals("** EMPTY **") && graveyard.isEmpty())
		{
			GameSetup gs = new GameSetup(saveAs, (byte)0);
			boolean cancelled = false;
			
			for (int i = 0; i < board.getRows() && !cancelled; i++)
				for (int j = 0; j < board.getColumns() && !cancelled; j++)
				{
					BoardCell cell = board.getCell(j, i);
					Image piece = cell.getPieceImage();
					
					if (piece == null)
						cancelled = true;
					else
						gs.addPlacement(indexOfImage(piece), (byte)j, (byte)i);
				}

			if (! cancelled)
	        {
				System.out.println("replace: " + setupName);
				System.out.println("would save: " + gs);
				
				StringBuffer url = buildUrl("SAVESETUP");
				url.append("&setupdata=");
				url.append(URLEncoder.encode(gs.toString()));
				if (! setupName.equals("** EMPTY **"))
				{
					url.append("&setupreplace=");
					url.append(URLEncoder.encode(setupName));
				}
				
				if (ok = requestSucceeded(url.toString()))
				{
					setupList.removeItemAt(index);
					setupList.insertItemAt(saveAs, index);
					setups[index] = gs;
				}
	        }
		}
		
		return ok;
	}
	
	/**
	 * Callers append their own parameters to the returned buffer; credentials are included only
	 * when both are known.
	 */
	private StringBuffer buildUrl(String action)
	{
		StringBuffer urlStr = new StringBuffer();
		urlStr.append("http://www.games.example/olg/webstratego/player.srv");
        urlStr.append("?action=").append(action);
		if (userName != null && password != null)
		{
			urlStr.append("&name=");
			urlStr.append(URLEncoder.encode(userName));
			urlStr.append("&passwd=");
			urlStr.append(URLEncoder.encode(password));
		}
        return urlStr;
	}
	
	/**
	 * Any 2xx or 3xx status counts as success; the 0 and -1 failure values from fetchResponseCode
	 * do not.
	 */
	private boolean requestSucceeded(String urlString)
	{
		boolean ok = false;
		int response = fetchResponseCode(urlString);
		ok = (response >= 200 && response < 400);
		return ok;
	}
	
	/**
	 * Returns the HTTP status without reading the body, or 200 for a non-HTTP connection whose
	 * stream opens. It returns 0 when an IOException occurs before a status is read, and -1 when a
	 * non-HTTP stream fails to open.
	 */
	private int fetchResponseCode(String urlString)
	{
		int response = 0;
		HttpURLConnection http = null; // to cleanup
		URLConnection connection;
		
		if (debugEnabled)
			System.out.println(urlString.replaceAll("passwd=[^&]*", "passwd=***"));
		
		try 
		{
	        URL url = new URL(urlString);
	        connection = url.openConnection();
	        
	        connection.setDoInput(true);
	        connection.setDoOutput(false);
	        connection.setUseCaches(false);
		    connection.connect();
			BufferedReader source = null;
		    
			if (connection instanceof HttpURLConnection)
			{
				http = (HttpURLConnection)connection;
				response = http.getResponseCode();
			}
			else
			{
				response = -1;
				source = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				response = HttpURLConnection.HTTP_OK; // success
				
				if (source != null)
				{
					try
					{
						source.close();
					}
					catch (IOException e) // cleanup
					{
						if (debugEnabled)
							e.printStackTrace();
					}
				}
			}
			
			if (http != null)
				http.disconnect();
				
		} 
		catch (IOException e) 
		{
			if (debugEnabled)
				e.printStackTrace();
		}
		
		if (debugEnabled)
			System.out.println("response: " + response);
		
		return response;
	}
	
	/**
	 * Matches by reference, not by image content; returns -1 for an image that is not in
	 * pieceImages.
	 */
	private byte indexOfImage(Image piece)
	{
		byte index = -1;
		
		for (int i = 0; i < pieceImages.length; i++)
			if (pieceImages[i] == piece)
			{
				index = (byte)i;
				break;
			}
		
		return index;
	}
	
	/**
	 * A click first returns any piece on the cell to the graveyard, then places the selected type
	 * if it differs and pieces of it remain. For example, a cell holding type 3 with 3 selected is
	 * only cleared; with 5 selected it becomes 5.
	 */
	public void mouseClicked(MouseEvent event)
	{
		if (editingEnabled && event.getSource() == board)
		{
			boolean dirty = false;
			int selected = graveyard.getSelectedIndex();
			BoardCell cell = board.getSelectedCell();
			Image piece = cell.getPieceImage();
			byte index = -1;
			
			if (piece != null && (index = indexOfImage(piece)) >= 0)
			{
		            setStatus("Piece removed.");
		            graveyard.addItem(index);
		            cell.setPieceImage(null);
		            dirty = true;
		    }
		    
			// don't place it if it is being removed from the board
           if (index != selected 
        		   && selected >= 0 
        		   && graveyard.getCount((byte)selected) > 0)
            {
            	setStatus("Piece placed.");
				board.getSelectedCell().setPieceImage(pieceImages[selected]);
				graveyard.removeItem((byte)selected);
				dirty = true;
            }
			
            if (dirty)
            {
            	board.repaint();
            	graveyard.repaint();
            }
		}
	}
	
	public void mouseEntered(MouseEvent event)
	{
	}

	public void mouseExited(MouseEvent event) 
	{
	}

	public void mousePressed(MouseEvent event) 
	{
	}

	public void mouseReleased(MouseEvent event) 
	{
	}
	
	/**
	 * Does nothing for an out-of-range or null slot, so the board keeps its current pieces;
	 * otherwise it resets the board and redraws that setup.
	 */
	private void showSelectedSetup()
	{
		if (selectedSlot >= 0 && selectedSlot < setups.length)
		{
			GameSetup selectedSetup = setups[selectedSlot];
			if (selectedSetup != null)
			{
				resetBoard();
				Vector<Piece> placements = selectedSetup.getPlacements();
				Piece p;
				
				for (int i = 0; i < placements.size(); i++)
				{
					p = placements.elementAt(i);
					byte type = p.getType();
					try
					{
						// A placement whose type falls outside pieceImages, or that otherwise
						// throws ArrayIndexOutOfBoundsException, is skipped and its piece stays in
						// the graveyard.
						board.getCell(p.getX(), p.getY()).setPieceImage(pieceImages[type]);
						graveyard.removeItem(type);
					}
					catch (ArrayIndexOutOfBoundsException e)
					{
						// skip
					}
				}
				
				board.repaint();
				graveyard.repaint();
			}
		}
	}
	
	/**
	 * Any list change disarms a pending delete; only the SELECTED event of the pair changes the
	 * setup shown.
	 */
	public void itemStateChanged(ItemEvent event)
	{
		if (event.getSource() == setupList)
		{
			deleteArmed = false;
			setStatus("");
			
			if (event.getStateChange() == ItemEvent.SELECTED)
			{
				selectedSlot = setupList.getSelectedIndex();
				showSelectedSetup();
			}
		}
	}
}
