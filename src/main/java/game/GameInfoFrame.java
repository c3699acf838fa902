/*
 * Shows the details of one game in a fixed-size window with three columns: a player list, an info
 * column of value labels and an options list. updateGame fills every part from a GameInfo, keeps
 * that object and takes the first player's name as the game name. The Refresh button turns itself
 * off and asks the parent GameList for fresh info under that name, and the next updateGame turns
 * it back on. On a locale change the window swaps its fixed labels and replays the last updateGame
 * so the value labels are rebuilt in the new language.
 */
package game;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import com.belmerex.util.LocaleListener;
import com.belmerex.util.Messages;

public class GameInfoFrame extends JFrame implements LocaleListener, ActionListener
{
	private final JList playerList;
	private final DefaultListModel playerListModel;
	private final JList optionList;
	private final DefaultListModel optionListModel;
	
	/**
	 * Receives refresh requests from actionPerformed, and gives its font when no heading font is
	 * passed in.
	 */
	private final GameList parent;
	
	private final JLabel playersLabel;
	private final JLabel visibilityLabel;
	private final JLabel timeoutLabel;
	private final JLabel movesLabel;
	private final JLabel modeLabel;
	private final JLabel priceLabel;
	
	private final JLabel infoHeading;
	private final JLabel optionsHeading;
	private final JLabel playersHeading;
	
	private final JButton closeButton;
	private final JButton refreshButton;
	private final Font headingFont;
	
	/**
	 * Set from the first player's name in updateGame; stays null until a game with at least one
	 * player has been loaded.
	 */
	private String gameName;
	/**
	 * Last data passed to updateGame, kept so onLocaleChanged can rebuild the labels; null before
	 * the first update.
	 */
	private GameInfo gameData;
	
	
	protected GameInfoFrame(GameList parent)
	{
		this(parent, null);
	}
	
	/**
	 * When headingFont is null, a bold copy of the parent's font is used, so parent must be
	 * non-null in that case.
	 */
	protected GameInfoFrame(GameList parent, Font headingFont)
	{
		super("");
		
		// Registers this window so onLocaleChanged is called when the Messages locale changes.
		Messages.addListener(this);
		
		if (null == headingFont)
			headingFont = parent.getFont().deriveFont(Font.BOLD);
		
		this.headingFont = headingFont;
		this.parent = parent;
		setLayout(new BorderLayout(5,5));
		
		JPanel mainPanel = new JPanel();
		// One row, three columns, filled left to right in the order the panels are added: players,
		// then info, then options.
		mainPanel.setLayout(new GridLayout(1,3,10,10));
		
		JPanel playerPanel = new JPanel();
		playerPanel.setLayout(new BorderLayout());
		playerList = new JList();
		playerListModel = new DefaultListModel();
		playerList.setModel(playerListModel);
		playersHeading = new JLabel(Messages.getString("PLAYERS"));
		playersHeading.setFont(this.headingFont);
		playersHeading.setHorizontalAlignment(SwingConstants.CENTER);
		playerPanel.add("Center", playerList);
		playerPanel.add("North", playersHeading);
		mainPanel.add(playerPanel);
		
		JPanel infoPanel = new JPanel();
		// Seven rows: the heading plus the six value labels, whose text is rebuilt by each
		// updateGame.
		infoPanel.setLayout(new GridLayout(7,1));
		infoHeading = new JLabel(Messages.getString("INFO"));
		infoHeading.setFont(this.headingFont);
		infoHeading.setHorizontalAlignment(SwingConstants.CENTER);
		infoPanel.add(infoHeading);
		modeLabel = new JLabel("xxxxxxxx");
		infoPanel.add(modeLabel);
		visibilityLabel = new JLabel("xxxxxxxx");
		infoPanel.add(visibilityLabel);
		timeoutLabel = new JLabel("xxxxxxxx");
		infoPanel.add(timeoutLabel);
		playersLabel = new JLabel("xxxxxxxx");
		infoPanel.add(playersLabel);
		movesLabel = new JLabel("xxxxxxxx");
		infoPanel.add(movesLabel);
		priceLabel = new JLabel("xxxxxxxx");
		infoPanel.add(priceLabel);
		
		JPanel optionsPanel = new JPanel();
		optionsPanel.setLayout(new BorderLayout(5,5));
		optionsHeading = new JLabel(Messages.getString("OPTIONS"));
		optionsHeading.setFont(this.headingFont);
		optionsHeading.setHorizontalAlignment(SwingConstants.CENTER);
		optionsPanel.add("North", optionsHeading);
		optionList = new JList();
		optionListModel = new DefaultListModel();
		optionList.setModel(optionListModel);
		optionList.setSelectionMode
			(ListSelectionModel.SINGLE_SELECTION);
		optionsPanel.add(optionList);
		
		mainPanel.add(infoPanel);
		mainPanel.add(optionsPanel);
		
		JPanel buttonPanel = new JPanel();
		closeButton = new JButton(Messages.getString("CLOSE"));
		refreshButton = new JButton(Messages.getString("REFRESH"));
		buttonPanel.add(refreshButton);
		buttonPanel.add(closeButton);
		
		add("Center", mainPanel);
		add("South", buttonPanel);
		
		setResizable(false);
		// Window-close events go to HideOnCloseListener, which is built with this frame.
		addWindowListener(new HideOnCloseListener(this));
		
		closeButton.addActionListener(this);
		refreshButton.addActionListener(this);
	}
	
	
	//	=======================================
	//	 J A V A   M E T H O D S
	//	=======================================

	/**
	 * React to new locale selections.
	 */
	public void onLocaleChanged(Locale loc)
	{
		closeButton.setText(Messages.getString("CLOSE"));
		refreshButton.setText(Messages.getString("REFRESH"));
		infoHeading.setText(Messages.getString("INFO"));
		optionsHeading.setText(Messages.getString("OPTIONS"));
		playersHeading.setText(Messages.getString("PLAYERS"));

		// The value labels hold localized prefixes joined with game values, so they can only be
		// rebuilt from the stored data.
		if (gameData != null)
			updateGame(gameData);

		validate();
	}

	/**
	 * Show the Game Info window.
	 */
	protected void showWindow(String title, Image iconImage)
	{
		setTitle(Messages.getString("GAMEINFORMATION") + ": " + title);

		if (null != iconImage)
			setIconImage(iconImage);

		Point windowLoc = getLocation();

		/*
		 *  If we haven't been moved (i.e. location is 0,0), center ourselves.
		 *  Otherwise, pop up at the location we currently occupy.
		 */
		if ((0 == windowLoc.x) && (0 == windowLoc.y))
		{
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation((screenSize.width - getSize().width)/2,
						(screenSize.height - getSize().height)/2);
		}

		//	Show the window
		setVisible(true);
	}

	public void updateGame(GameInfo gameData)
	{
		// Clears both lists first so that a repeat call replaces their contents instead of adding
		// to them.
		playerListModel.removeAllElements();
		optionListModel.removeAllElements();
		this.gameData = gameData;

		short numPlayers = gameData.getPlayerCount();
		short maxPlayers = gameData.getMaxPlayers();

		for (int loopPlayers = 0;
			loopPlayers < numPlayers;
			loopPlayers++)
		{
			String playerName = gameData.getName(loopPlayers);

			// With zero players the loop does not run and gameName keeps its earlier value, which
			// Refresh then sends.
			if (0 == loopPlayers)
				gameName = playerName;

			playerListModel.addElement(playerName);
		}

		String mode = gameData.getSuffix();
		modeLabel.setText(Messages.getString("MODE") + ": " + mode);
		
		//	Display the price
		int dollars = gameData.getMapCode() / 100;
		// The map code is read as a count of cents: 1250 gives dollars 12 and cents 50, so
		// "$12.50"; 305 gives "$3.05" because of the zero padding below.
		int cents = gameData.getMapCode() % 100;
		StringBuffer priceBuffer = new StringBuffer();
		
		// Zero or a negative code shows the localized FREE text instead of a price.
		if (gameData.getMapCode() > 0)
		{
			priceBuffer.append('$');
			priceBuffer.append(dollars);
			priceBuffer.append('.');
			if (cents < 10)
				priceBuffer.append('0');
			priceBuffer.append(cents);
		}
		else
			priceBuffer.append(Messages.getString("FREE"));
		
		priceLabel.setText(Messages.getString("PRICE_TO_WATCH") + ": " + priceBuffer.toString());
		
		//	Let them know how many players we have
		playersLabel.setText(Messages.getString("PLAYERS") + ": " +
			numPlayers + "/" + maxPlayers);

		//	Tell them if the game is public or private
		visibilityLabel.setText(
			(gameData.isPrivate() ? Messages.getString("PRIVATE") : Messages.getString("PUBLIC")) + " " + Messages.getString("GAME"));

		//	Tell them how many moves allowed
		movesLabel.setText(Messages.getString("MOVES") + ": " + gameData.getTurnCount());

		//	What's the turn timeout?
		short timeout = gameData.getTurnSeconds();
		// A timeout of zero or less is shown as the localized NONE text.
		timeoutLabel.setText(Messages.getString("TURNTIMEOUT") + ": " +
			(timeout > 0 ? Integer.toString(timeout) : Messages.getString("NONE")));

		//	Finally, put the flags in the Options list
		Vector optionList = gameData.getFlags();
		for (int loopOptions = 0; loopOptions < optionList.size(); loopOptions++)
			optionListModel.addElement(optionList.elementAt(loopOptions));

		//	Also add Extras to option list
		optionList = gameData.getExtras();
		for (int loopExtras = 0; loopExtras < optionList.size(); loopExtras++)
			optionListModel.addElement(optionList.elementAt(loopExtras));

		// Turns back on the button that actionPerformed turned off, so Refresh stays unavailable
		// until the requested data has been applied; pack then fits the window to the new text,
		// since the user cannot resize it.
		refreshButton.setEnabled(true);
		pack();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == closeButton)
		{
			// Hides the frame but keeps it, so the next showWindow reuses it at its current
			// location.
			setVisible(false);
		}
		else if (e.getSource() == refreshButton)
		{
			refreshButton.setEnabled(false);
			// Turned off above until the next updateGame, which keeps the user from sending repeat
			// requests while one is pending.
			parent.requestSelectedInfo(gameName);
		}
	}
	
	protected String getGameName()
	{
		return gameName;
	}

	protected void onClose()
	{
	}
}
