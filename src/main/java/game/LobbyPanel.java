/*
 * Builds the lobby screen (a game list with sort tools, a game options panel, a player list,
 * toolbars and a chat area) and keeps it in step with the client it observes. update() switches on
 * the type code of each TaggedValue the client sends. Depending on the code, it changes widgets on
 * the notifying thread or posts tasks onto the Swing event thread. Two flags, online and
 * controlsEnabled, decide which controls work, and updateControlStates recomputes them whenever
 * either flag changes; room and game state changes then override single buttons. Clicks arrive in
 * actionPerformed and become client calls, and the create path folds check boxes and combos into
 * two bit masks.
 */
package game;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import com.belmerex.util.LocaleListener;
import com.belmerex.util.Messages;
import com.belmerex.util.OperatingSystem;

/**
 * Registers itself as the action and item listener for most of its own widgets and as an observer
 * of the client, so nearly all behaviour funnels through actionPerformed, itemStateChanged and
 * update.
 */
public class LobbyPanel extends JPanel implements LocaleListener, ActionListener, ItemListener, Observer, ResultListener {
	/**
	 * Every component here follows the online flag alone in updateControlStates; the six game and
	 * chat buttons handled there separately also need controlsEnabled.
	 */
	private final List controls;
	private final JButton joinButton;
	private final JButton unjoinButton;
	private final JButton createButton;
	private final JButton watchButton;
	private final JButton quitButton;
	private final JButton privateChatButton;
	private final ImageButton transmitButton;
	private final ImageButton broadcastButton;
	private final JButton instructionsButton;
	private final JButton rankingsButton;
	private final JButton profileButton;
	private final JButton resultsButton;
	private final JButton messageBoardButton;
	private final ImageButton clearButton;
	/**
	 * Null unless the client shows the web menu and the platform is not Mac, so every use checks
	 * for null first.
	 */
	final ImageButton menuButton;
	/**
	 * Created lazily the first time the lobby leaves a room, then added to and removed from
	 * playerToolBar as the room state changes.
	 */
	private JButton registerButton;
	private final JToolBar playerToolBar;
	private final JPanel playersPanel;
	private final JPanel gamesPanel;
	/**
	 * Starts false and is set only by enableControls (update code 90); it is never cleared here.
	 */
	private boolean controlsEnabled;
	private final JLabel messageLabel;
	private final JLabel modeLabel;
	private final JLabel passwordLabel;
	private final JLabel turnLabel;
	private final JLabel viewableLabel;
	private final TitledBorder gamesBorder;
	private final TitledBorder optionsBorder;
	private final TitledBorder playersBorder;
	// option flags for the check boxes, in check box order
	private final static int[] flagValues = new int[] {
		16, 128, 1, 8192, 4, 8, 4096, 512, 2048, 64, 32, 2, 1024, 256, 16384, 2, 1, 4
	};
	/**
	 * Package-visible so the helper listener and task classes built with this panel can reach the
	 * lists and client.
	 */
	final GameList gameList;
	final PlayerList playerList;
	final WebClient client;
	private RegisterDialog infoDialog;
	private MessageDialog2 aboutDialog;
	/**
	 * Everything whose background update code 34 recolours; dialogs are appended when they are
	 * first created so they follow later colour changes too.
	 */
	private final Vector components;
	private final JCheckBox messageBellBox;
	/**
	 * Kept between clicks and also set by update code 21, so a profile request can reuse an
	 * earlier choice when no player is selected.
	 */
	private String selectedPlayer;
	/**
	 * Set only through setOnline (update code 29); it gates every entry in controls.
	 */
	private boolean online;
	
	
	/**
	 * Shown in the turn timer combo; the create path parses the chosen entry as a short, so "NONE"
	 * fails to parse and is sent as -1.
	 */
	private final static String []timeOptions = {
		"30", "45", "60", "90", "120", "180", "NONE"
	};
	
	/**
	 * Indices 0 to 14 use rule labels, 15 to 17 use option labels, and each index pairs with
	 * flagValues at the same position.
	 */
	private final JCheckBox optionBoxes[];
	private final JComboBox viewableCombo;
	private final JComboBox turnCombo;
	private final JComboBox reserveTimeCombo;
	private final JComboBox modeCombo;
	private final JTextField passwordField;
	/**
	 * Shared by all instances and fetched on first copy, so the system clipboard is looked up at
	 * most once per run unless that lookup throws.
	 */
	static Clipboard clipboard = null;
	final JTextField messageField;
	ScrollingTextPanel chatArea;

	
	public LobbyPanel(WebClient client) {
		this.client = client;
		// Registering before the widgets exist means an update arriving during construction would
		// reach fields that are still null.
		client.addObserver(this);
		// controls
		controlsEnabled = false;
		// Filled as the widgets are built below; a component is only switched by
		// updateControlStates once it has been added here.
		controls = new LinkedList();
		
		// One key listener instance is shared by the game list, player list and message field.
		HistoryKeyListener2 keyListener = new HistoryKeyListener2(this);
		// May come back null, which selects the fixed-size chat area in the branch further down.
		Image backgroundImage = MediaLoader.getDefaultInstance().loadImage("chatbg.jpg");

		Font headingFont = new Font("Helvetica", Font.BOLD, 14);
		Font bodyFont  = new Font("Helvetica", Font.PLAIN, 12);
		setFont(bodyFont);

		// games
		gamesPanel = new SizedPanel(220, 300);
		gamesPanel.setLayout(new BorderLayout(5, 5));
		
		gameList = new GameList(this.client);
		gameList.setFont(bodyFont);
		gameList.addListener(this);
		gameList.addKeyListener(keyListener);

		// The join, unjoin, create and watch buttons start disabled and stay so until room or
		// control state updates enable them.
		joinButton = new JButton(new ImageIcon(MediaLoader.getDefaultInstance().getGameToolbarImages()[1]));
		joinButton.setEnabled(false);
		unjoinButton = new JButton(new ImageIcon(MediaLoader.getDefaultInstance().getGameToolbarImages()[3]));
		unjoinButton.setEnabled(false);
		createButton = new JButton(new ImageIcon(MediaLoader.getDefaultInstance().getGameToolbarImages()[0]));
		createButton.setEnabled(false);
		watchButton = new JButton(new ImageIcon(MediaLoader.getDefaultInstance().getGameToolbarImages()[2]));
		watchButton.setEnabled(false);
		final Insets insets = new Insets(0, 0, 0, 0);
		JToolBar sortToolBar = new JToolBar();
		JButton sortAlphaButton = new JButton(new ImageIcon(MediaLoader.getDefaultInstance().getToolbarImages()[0])); 			
		JButton sortStateButton = new JButton(new ImageIcon(MediaLoader.getDefaultInstance().getGameToolbarImages()[5])); 			
		JButton infoButton = new JButton (new ImageIcon(MediaLoader.getDefaultInstance().getGameToolbarImages()[4]));
		controls.add(sortAlphaButton);
		controls.add(sortStateButton);
		controls.add(infoButton);
		sortAlphaButton.setMargin(insets);		
		sortStateButton.setMargin(insets);		
		infoButton.setMargin(insets);		
		sortAlphaButton.setToolTipText("Sort Alphabetical");
		sortStateButton.setToolTipText("Sort State");
		infoButton.setToolTipText("Info");
		
		sortToolBar.add(sortAlphaButton);
		sortToolBar.add(sortStateButton);
		sortToolBar.add(infoButton);
		sortToolBar.setMargin(insets);
		sortToolBar.setFloatable(false);
		// Each sort button gets its own helper listener holding this panel, rather than going
		// through actionPerformed.
		sortAlphaButton.addActionListener(new SixthPanelListener(this));
		sortStateButton.addActionListener(new FifthPanelListener(this));
		infoButton.addActionListener(new ProxyButtonListener(this));
		
		JToolBar actionBar = new JToolBar();
		actionBar.setMargin(insets);
		actionBar.setFloatable(false);
		actionBar.add(createButton);
		actionBar.add(joinButton);
		actionBar.add(unjoinButton);
		actionBar.add(watchButton);
		JScrollPane gamesScroll = new JScrollPane(gameList, 
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		gamesScroll.setWheelScrollingEnabled(true);
		
		gamesBorder = new TitledBorder(Messages.getString("GAMES"));
		gamesBorder.setTitleFont(headingFont);
		gamesPanel.add("South", sortToolBar);
		gamesPanel.add("Center", gamesScroll);
		gamesPanel.setBorder(gamesBorder);
		
		optionsBorder = new TitledBorder(Messages.getString("OPTIONS"));
		optionsBorder.setTitleFont(headingFont);
		JPanel optionsContainer = new JPanel();
		optionsContainer.setLayout(new BorderLayout(5, 5));

		// options
		messageBoardButton = new JButton(new ImageIcon(MediaLoader.getDefaultInstance().getCmdToolbarImages()[3]));
		messageBoardButton.setEnabled(false);
		quitButton = new JButton(new ImageIcon(MediaLoader.getDefaultInstance().getCmdToolbarImages()[0]));
		quitButton.setEnabled(false);
		controls.add(quitButton);
		
		privateChatButton = new JButton(new ImageIcon(MediaLoader.getDefaultInstance().getCmdToolbarImages()[5]));
		privateChatButton.setEnabled(false);
		controls.add(privateChatButton);		
		
		rankingsButton = new JButton(new ImageIcon(MediaLoader.getDefaultInstance().getCmdToolbarImages()[1]));
		rankingsButton.setEnabled(false);
		resultsButton = new JButton(new ImageIcon(MediaLoader.getDefaultInstance().getCmdToolbarImages()[2]));
		resultsButton.setEnabled(false);
		instructionsButton = new JButton(new ImageIcon(MediaLoader.getDefaultInstance().getCmdToolbarImages()[4]));
		instructionsButton.setEnabled(false);
		// The menu button is created only for the web menu on non-Mac platforms.
		menuButton = client.isWebMenuVisible() && !OperatingSystem.isMac() ? 
				new ImageButton(MediaLoader.getDefaultInstance().getButtonStack(), Messages.getString("SHOWMENU")) : null;
		JToolBar infoToolBar = new JToolBar();
		infoToolBar.setMargin(insets);
		infoToolBar.setFloatable(false);

		infoToolBar.add(messageBoardButton);
		infoToolBar.add(rankingsButton);
		infoToolBar.add(resultsButton);
		infoToolBar.add(instructionsButton);
		
		JPanel optionsPanel = new JPanel();
		JPanel checkBoxGrid = new JPanel();
		// Nine rows by two columns gives exactly 18 cells, one per entry in optionBoxes.
		checkBoxGrid.setLayout(new GridLayout(9, 2, 0, 0));
		JPanel optionsGrid = new JPanel();
		optionsGrid.setLayout(new GridLayout(3, 1, 0, 0));

		optionsPanel.setLayout(new BorderLayout());
		optionsPanel.add("North", checkBoxGrid);
		optionsPanel.add("Center", optionsGrid);
		// The length 18 must match flagValues, which both loops below index by the same i.
		optionBoxes = new JCheckBox[18];
		
		Insets checkBoxInsets = new Insets(0, 0, 0, 0);
		String label;
		// Boxes 0 to 14 are game rules and feed rankOptions when a game is created; later code
		// hard-codes this boundary of 15.
		for (int i=0; i < 15; i++) {
			label = OptionLabels.getRuleLabel(flagValues[i]);
			optionBoxes[i] = new JCheckBox(label);
			optionBoxes[i].setFont(bodyFont);
			optionBoxes[i].setMargin(checkBoxInsets);
			controls.add(optionBoxes[i]);
			optionBoxes[i].setEnabled(false);
		}
		// Boxes 15 onward feed the separate options mask, so their flag values may repeat values
		// used by the rule boxes without clashing.
		for (int i = 15; i < optionBoxes.length; i++) {
			label = OptionLabels.getOptionLabel(flagValues[i]);
			optionBoxes[i] = new JCheckBox(label);
			optionBoxes[i].setFont(bodyFont);
			optionBoxes[i].setMargin(checkBoxInsets);
			controls.add(optionBoxes[i]);
			optionBoxes[i].setEnabled(false);
		}
		viewableCombo = new JComboBox();
		viewableCombo.setFont(bodyFont);
		populateViewableCombo();
		controls.add(viewableCombo);
		viewableCombo.setEnabled(false);
		
		turnCombo = new JComboBox();
		turnCombo.setFont(bodyFont);
		
		for (int i = 0; i < timeOptions.length; i++) {
			turnCombo.addItem(timeOptions[i]);
		}
		// Index 2 selects "60" as the default turn timer.
		turnCombo.setSelectedIndex(2);
		controls.add(turnCombo);
		turnCombo.setEnabled(false);
		modeCombo = new JComboBox();
		modeCombo.setFont(bodyFont);
		
		// The order of these five labels fixes the mode index: itemStateChanged treats index 2
		// specially, and createGame receives the raw index.
		modeCombo.addItem(OptionLabels.getModeLabel(0));
		modeCombo.addItem(OptionLabels.getModeLabel(1));
		modeCombo.addItem(OptionLabels.getModeLabel(2));
		modeCombo.addItem(OptionLabels.getModeLabel(3));
		modeCombo.addItem(OptionLabels.getModeLabel(4));
		modeCombo.addItemListener(this);
		modeCombo.setEnabled(false);
		controls.add(modeCombo);
		// Listeners are attached before the two default selections below, so those selections
		// already run itemStateChanged, which plays the check box sound.
		for (int i = 0; i < optionBoxes.length; i++) {
			checkBoxGrid.add(optionBoxes[i]);
			optionBoxes[i].setSelected(false);
			optionBoxes[i].addItemListener(this);
		}
		optionBoxes[0].setSelected(true);
		optionBoxes[15].setSelected(true);
		JPanel modePanel = new JPanel();
		modePanel.add(modeLabel = new JLabel(Messages.getString("MODE")));
		modeLabel.setFont(bodyFont);
		modePanel.add(modeCombo);
		modePanel.add(viewableLabel = new JLabel(Messages.getString("VIEWABLE")));
		viewableLabel.setFont(bodyFont);
		modePanel.add(viewableCombo);
		optionsGrid.add(modePanel);
		
		JPanel turnPanel = new JPanel();
		turnPanel.add(turnLabel = new JLabel(Messages.getString("TURNTIMER")));
		turnLabel.setFont(bodyFont);
		turnPanel.add(turnCombo);
		JLabel bronsteinLabel = new JLabel("Bronstein");
		
		turnPanel.add(bronsteinLabel);
		bronsteinLabel.setFont(bodyFont);
		reserveTimeCombo = new JComboBox();
		reserveTimeCombo.addItem("NONE");
		reserveTimeCombo.addItem("50/12");
		reserveTimeCombo.addItem("70/12");
		turnPanel.add(reserveTimeCombo);
		optionsGrid.add(turnPanel);
		// turnCombo is added to controls a second time here; enabling a component twice has the
		// same effect as once.
		controls.add(turnCombo);
		controls.add(reserveTimeCombo);
		
		JPanel passwordPanel = new JPanel();
		passwordField = new JTextField(10);
		passwordPanel.add(passwordLabel = new JLabel(Messages.getString("GAMEPASSWORD")));
		passwordLabel.setFont(bodyFont);
		passwordPanel.add(passwordField);
		passwordField.setEnabled(false);
		controls.add(passwordField);
		optionsGrid.add(passwordPanel);
		optionsPanel.setBorder(optionsBorder);
		optionsContainer.add("Center", optionsPanel);

		// The player column mirrors the games column: a 220 by 300 sized panel with a scrolling
		// list and a sort bar at the bottom.
		playersPanel = new SizedPanel(220, 300);
		playersPanel.setLayout(new BorderLayout(5, 5));
		playersBorder = new TitledBorder(Messages.getString("PLAYERS"));
		playersBorder.setTitleFont(headingFont);
		playerToolBar = new JToolBar();
		playerToolBar.setMargin(insets);
		playerToolBar.setFloatable(false);
		playerToolBar.add(privateChatButton);
		playerToolBar.add(quitButton);
		Object extra = null;
		if (menuButton != null) {
			playerToolBar.add(menuButton);
			menuButton.addActionListener(new MenuToggleListener(this));
		}
		playerList = new PlayerList(client);
		JScrollPane playersScroll = new JScrollPane(playerList, 
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		playersScroll.setWheelScrollingEnabled(true);
		JButton playerSortAlpha = new JButton(new ImageIcon(MediaLoader.getDefaultInstance().getToolbarImages()[0])); 
		JButton playerSortCountry = new JButton(new ImageIcon(MediaLoader.getDefaultInstance().getToolbarImages()[1])); 		
		JButton playerSortLogin = new JButton(new ImageIcon(MediaLoader.getDefaultInstance().getToolbarImages()[2])); 		
		JButton playerSortRole = new JButton(new ImageIcon(MediaLoader.getDefaultInstance().getToolbarImages()[4])); 		

		JToolBar playerSortBar = new JToolBar();
		controls.add(playerSortAlpha);
		controls.add(playerSortCountry);
		controls.add(playerSortLogin);
		controls.add(playerSortRole);
		
		playerSortAlpha.setToolTipText("Sort Alpha");
		playerSortCountry.setToolTipText("Sort Country");
		playerSortLogin.setToolTipText("Sort Login");
		playerSortRole.setToolTipText("Sort Role");

		profileButton = new JButton(new ImageIcon(MediaLoader.getDefaultInstance().getToolbarImages()[3])); 
		profileButton.setEnabled(false);
		controls.add(profileButton);
		
		playerSortAlpha.setMargin(insets);
		playerSortCountry.setMargin(insets);
		playerSortLogin.setMargin(insets);
		playerSortRole.setMargin(insets);		
		infoToolBar.setMargin(insets);
		profileButton.setMargin(insets);		
		playerSortBar.add(playerSortAlpha);
		playerSortBar.add(playerSortCountry);
		playerSortBar.add(playerSortLogin);
		playerSortBar.add(playerSortRole);
		// The profile button sits on the sort bar but is handled in actionPerformed, not by a sort
		// listener.
		playerSortBar.add(profileButton);
		playerSortBar.setMargin(insets);
		playerSortBar.setFloatable(false);
		playerSortAlpha.addActionListener(new FirstPanelListener(this));
		playerSortCountry.addActionListener(new SecondPanelListener(this));
		playerSortLogin.addActionListener(new ThirdPanelListener(this));
		playerSortRole.addActionListener(new FourthPanelListener(this));
		playersPanel.add("South", playerSortBar);
		playersPanel.add("Center", playersScroll);
		playersPanel.setBorder(playersBorder);
		playerList.addKeyListener(keyListener);
		playerList.setFont(bodyFont);

		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.X_AXIS));
		centerPanel.add(gamesPanel);
		centerPanel.add(optionsContainer);
		centerPanel.add(playersPanel);

		JPanel bottomPanel = new JPanel(new GridLayout(1, 3, 5, 2));
		bottomPanel.add(actionBar);
		bottomPanel.add(infoToolBar);
		bottomPanel.add(playerToolBar);
		
		// The label and field are put into messagePanel and then into messageControls; a Swing
		// component has only one parent, so they end up in messageControls.
		messageLabel = new JLabel(Messages.getString("MESSAGE"));
		messageField = new JTextField(30);
		messageField.setEditable(true);
		messageField.addKeyListener(keyListener);
		controls.add(messageField);
		JPanel messagePanel = new JPanel(new BorderLayout());
		messagePanel.add("West", messageLabel);
		messagePanel.add("Center", messageField);

		transmitButton = new ImageButton(MediaLoader.getDefaultInstance().getButtonStackSmall(), Messages.getString("TRANSMIT"));
		transmitButton.setEnabled(false);

		broadcastButton = new ImageButton(MediaLoader.getDefaultInstance().getButtonStackSmall(), Messages.getString("BROADCAST"));
		broadcastButton.setEnabled(false);
		
		clearButton = new ImageButton(MediaLoader.getDefaultInstance().getButtonStackSmall(), Messages.getString("CLEAR"));
		clearButton.setEnabled(false);

		messageBellBox = new JCheckBox(Messages.getString("MESSAGEBELL"));
		messageBellBox.setSelected(true);
		
		JPanel southPanel = new JPanel(new BorderLayout());
		JPanel messageControls = new JPanel(new FlowLayout(FlowLayout.LEFT));
		messageControls.add(messageLabel);
		messageControls.add(messageField);
		messageControls.add(broadcastButton);
		messageControls.add(transmitButton);
		messageControls.add(clearButton);
		messageControls.add(messageBellBox);
		southPanel.add("Center", messagePanel);
		southPanel.add("East", messageControls);
		// With a background image the chat area gets that image and a fixed background colour;
		// without one it gets an explicit 735 by 206 size.
		if (backgroundImage != null) {
			chatArea = new ScrollingTextPanel(0, backgroundImage);
			chatArea.setBackground(new Color(202, 211, 218));			
		} else {
			chatArea = new ScrollingTextPanel(0, null, new Dimension(735, 206));
		}
		// The context is given only when the web menu is shown, which is also one of the two
		// conditions under which menuButton exists.
		if (client.isWebMenuVisible()) {
			chatArea.setContext(client.getAppletContext());
		}

		EtchedBorder chatBorder = new EtchedBorder(EtchedBorder.LOWERED); 
		chatArea.setBorder(chatBorder);
		
		chatArea.addComponentListener(new ResizeHandler(this));
		
		clearButton.addActionListener(new ClearSelectionListener(this));	
		// Constructed only for what its constructor does with this panel; no reference to it is
		// kept.
		new FocusHandler(this);
		quitButton.addActionListener(this);
		privateChatButton.addActionListener(this);
		messageField.addActionListener(this);
		instructionsButton.addActionListener(this);
		broadcastButton.addActionListener(this);
		createButton.addActionListener(this);
		rankingsButton.addActionListener(this);
		resultsButton.addActionListener(this);
		profileButton.addActionListener(this);
		joinButton.addActionListener(this);
		messageBoardButton.addActionListener(this);
		watchButton.addActionListener(this);
		unjoinButton.addActionListener(this);
		transmitButton.addActionListener(this);
		messageBellBox.addItemListener(this);
		JPanel southContainer = new JPanel();
		southContainer.setLayout(new BorderLayout());
		
		southContainer.add("Center", chatArea);
		southContainer.add("South", southPanel);
		JPanel mainPanel = new JPanel(new BorderLayout(0, 5));
		mainPanel.add("Center", centerPanel);
		mainPanel.add("South", bottomPanel);
		this.setLayout(new BorderLayout());
		add("Center", mainPanel);
		add("South", southContainer);
		// Recolouring in update code 34 walks this vector, so a new panel or label needs adding
		// here to change colour with the rest.
		components = new Vector();
		components.addElement(mainPanel);
		components.addElement(optionsPanel);
		components.addElement(checkBoxGrid);
		components.addElement(optionsGrid);
		components.addElement(actionBar);
		components.addElement(infoToolBar);
		components.addElement(playerToolBar);
		components.addElement(playerSortBar);
		components.addElement(sortToolBar);
		components.addElement(gamesPanel);
		components.addElement(optionsContainer);
		components.addElement(centerPanel);
		components.addElement(bottomPanel);
		components.addElement(playersPanel);
		components.addElement(modeLabel);
		components.addElement(messageLabel);
		components.addElement(passwordLabel);
		components.addElement(turnLabel);
		components.addElement(viewableLabel);
		components.addElement(messageBellBox);
		components.addElement(messagePanel);
		components.addElement(messageControls);
		components.addElement(gamesScroll);
		components.addElement(turnPanel);
		components.addElement(modePanel);
		components.addElement(passwordPanel);
		if (extra != null) {
			components.addElement(extra);
		}

		for (int i=0; i < optionBoxes.length; i++) {
			components.addElement(optionBoxes[i]);
		}
		// Asks for focus for the message field so typing can start at once.
		messageField.requestFocus();
	}
	
	/**
	 * Clearing first lets a locale change rebuild the list without duplicates; the first item
	 * added becomes the selection, so the viewable choice resets to YES.
	 */
	private void populateViewableCombo() {
		viewableCombo.removeAllItems();
		viewableCombo.addItem(Messages.getString("YES"));
		viewableCombo.addItem(Messages.getString("NO"));
		viewableCombo.addItem(Messages.getString("PERMISSION"));
	}
	
	/**
	 * The six buttons named here need both online and controlsEnabled, while everything in
	 * controls needs only online; e.g. online true with controlsEnabled false enables quit but
	 * leaves join and create disabled.
	 */
	private void updateControlStates() {
		joinButton.setEnabled(online && controlsEnabled);
		createButton.setEnabled(online && controlsEnabled);
		watchButton.setEnabled(online && controlsEnabled);
		clearButton.setEnabled(online && controlsEnabled);
		transmitButton.setEnabled(online && controlsEnabled);
		broadcastButton.setEnabled(online && controlsEnabled);
		for(Iterator iter = controls.iterator(); iter.hasNext();) {
			((JComponent)iter.next()).setEnabled(online);
		}
	}
	
	/**
	 * @param flag - lobby is online
	 */
	private void setOnline(boolean flag) {
		online = flag;
		updateControlStates();
	}
	
	/**
	 * Marks the controls as enabled and refreshes their states
	 */
	private void enableControls() {
		controlsEnabled = true;
		updateControlStates();
	}

	/**
	 * The welcome text is rewritten only while the chat holds three lines or fewer, so a
	 * conversation already under way is not wiped.
	 */
	public void onLocaleChanged(Locale locale) {
		try {
			if (chatArea.getLineCount() <= 3) {
				chatArea.setText(client.welcomeMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			ClientApplet.log("MSG: " + client.welcomeMessage());
		}
		gamesBorder.setTitle(Messages.getString("GAMES"));
		playersBorder.setTitle(Messages.getString("PLAYERS"));
		optionsBorder.setTitle(Messages.getString("OPTIONS"));
		String label;
		// The same 15 boundary as in the constructor chooses rule labels or option labels for each
		// box.
		for (int i=0; i < 15; i++) {
			label = OptionLabels.getRuleLabel(flagValues[i]);
			optionBoxes[i].setText(label);
		}
		for (int i = 15; i < optionBoxes.length; i++) {
			label = OptionLabels.getOptionLabel(flagValues[i]);
			optionBoxes[i].setText(label);
		}
		transmitButton.setText(Messages.getString("TRANSMIT"));
		broadcastButton.setText(Messages.getString("BROADCAST"));
		clearButton.setText(Messages.getString("CLEAR"));
		messageBellBox.setText(Messages.getString("MESSAGEBELL"));
	
		joinButton.setToolTipText(Messages.getString("JOIN"));
		unjoinButton.setToolTipText(Messages.getString("UNJOIN"));
		createButton.setToolTipText(Messages.getString("CREATE"));
		watchButton.setToolTipText(Messages.getString("WATCH"));
		messageBoardButton.setToolTipText(Messages.getString("MESSAGEBOARD"));
		quitButton.setToolTipText(Messages.getString("QUIT"));
		profileButton.setToolTipText(Messages.getString("PROFILE"));
		rankingsButton.setToolTipText(Messages.getString("RANKINGS"));
		resultsButton.setToolTipText(Messages.getString("RESULTS"));
		instructionsButton.setToolTipText(Messages.getString("INSTRUCTIONS"));
		privateChatButton.setToolTipText(Messages.getString("PRIVATE_CHAT"));
		if (registerButton != null) {
			registerButton.setToolTipText(Messages.getString("REGISTER"));
		}
		if (menuButton != null) {
			menuButton.setText(Messages.getString("SHOWMENU"));
		}
		
		passwordLabel.setText(Messages.getString("GAMEPASSWORD"));
		viewableLabel.setText(Messages.getString("VIEWABLE"));
		turnLabel.setText(Messages.getString("TURNTIMER"));
		messageLabel.setText(Messages.getString("MESSAGE"));
		// Rebuilding this combo resets its selection to the first entry as a side effect.
		populateViewableCombo();
		validate();
		// Translated labels can change widths, so the owning frame is packed again to fit them.
		client.getFrame().pack();
	}
	
	/**
	 * A null result clears the status line instead of showing text.
	 */
	public void onResult(GameInfo result) {
		if (result == null) {
			client.showStatus("");
		} else {
			client.showStatus(result.toString());
		}
	}
	
	/** 
	 * Sets the room state
	 * @param inRoom
	 */
	private void setRoomState(boolean inRoom) {
		// The general enablement is applied first so that the per-box settings below override it.
		updateControlStates();
		if (!inRoom) { 			
			// Outside a room the register button is shown, and the defaults are reset: box 15 on,
			// boxes 16 and 17 off, box 6 on.
			if (registerButton == null) {
				registerButton = new JButton(new ImageIcon(MediaLoader.getDefaultInstance().getCmdToolbarImages()[6]));
				registerButton.addActionListener(this);
			}
			if (!playerToolBar.isAncestorOf(registerButton)) {
				playerToolBar.add(registerButton);
				registerButton.setToolTipText(Messages.getString("REGISTER"));
			}
			optionBoxes[15].setSelected(true);
			optionBoxes[17].setSelected(false);
			optionBoxes[16].setSelected(false);
			// Selecting box 6 fires itemStateChanged, which clears boxes 4 and 5 because the three
			// exclude each other.
			optionBoxes[6].setSelected(true);
		} else {
			if (registerButton != null && playerToolBar.isAncestorOf(registerButton)) {
				playerToolBar.remove(registerButton);
			}
		}
		// In a room every rule box can be used; outside one, each box is enabled only if
		// client.isAllowed accepts its flag value.
		for (int i=0; i < 15; i++) {
			if (inRoom) {
				optionBoxes[i].setEnabled(true);
			} else {
				optionBoxes[i].setEnabled(client.isAllowed(flagValues[i]));
			}
		}
		// Option boxes 15 to 17 can be used only inside a room.
		for (int i = 15; i < optionBoxes.length; i++) {
			optionBoxes[i].setEnabled(inRoom);
		}
		// allow viewable
		viewableCombo.setEnabled(inRoom);
		viewableCombo.setSelectedIndex(0);
		passwordField.setText("");
	}

	/**
	 * Returns the lobby to its empty state: the lists and counts are cleared, and the player
	 * toolbar is stripped of everything except quit, register, private chat and menu.
	 */
	private void resetLobby() {
		passwordField.setText("");
		messageField.setText("");
		chatArea.setText(client.welcomeMessage());
		gameList.clearList();
		playerList.clear();
		setPlayerCount(0);
		setGameCount(0);
		// The components are copied into an array first, so removing them inside the loop does not
		// disturb the iteration.
		Component[] toolBarItems = playerToolBar.getComponents();
		
		for (int i = 0; i < toolBarItems.length; i++) {
			if (toolBarItems[i] != quitButton &&
					toolBarItems[i] != registerButton &&
					toolBarItems[i] != privateChatButton &&
					(menuButton == null || (menuButton != null && toolBarItems[i] != menuButton))) {
				playerToolBar.remove(toolBarItems[i]);
			}			
		}
	}

	/**
	 * Blocks the notifying thread until the add has run on the event thread; it must not be called
	 * from the event thread, where invokeAndWait throws an Error that this catch does not handle.
	 */
	private void addGameNow(String gameName) {
		// Swing thread safety
		try {
			SwingUtilities.invokeAndWait(new AddGameTask(this, gameName));
		} catch (Exception e) {
			e.printStackTrace();
		}				
		
	}
	
	/**
	 * A count of zero or below shows the bare title; e.g. 5 games gives the localised title
	 * followed by " (5)".
	 */
	void setGameCount(int games) {
		String text = Messages.getString("GAMES");
		if (games > 0) {
			text += " (" + games + ")";
		}
		gamesBorder.setTitle(text);
		gamesPanel.repaint();
	}
	
	void setPlayerCount(int players) {
		String text = Messages.getString("PLAYERS");
		if (players > 0) {
			text += " (" + players + ")";
		}		
		playersBorder.setTitle(text);
		playersPanel.repaint();
	}

	/**
	 * Runs the task synchronously on the event thread, like addGameNow, so the caller waits for
	 * the list to be updated.
	 */
	private void addPlayerNow(StatsRecord stats) {
		// Swing thread safety
		try {
			SwingUtilities.invokeAndWait(new SetGameTask(this, stats));
		} catch (Exception e) {
			e.printStackTrace();
		}												
	}

	/**
	 * The remove, update and game removal tasks are posted and return at once, so their effects
	 * may land after later synchronous adds.
	 */
	private void removePlayerLater(String name) {
		SwingUtilities.invokeLater(new SignOffTask(this, name));
	}
	
	private void updateGameLater(String gameInfo) {
		SwingUtilities.invokeLater(new UpdateGameTask(this, gameInfo));
	}
	
	private void updateFinishedGameLater(String gameInfo) {
		SwingUtilities.invokeLater(new StringTask(this, gameInfo));
	}

	private void removeGameLater(String gameName) {
		SwingUtilities.invokeLater(new MessageTask(this, gameName));
	}
	
	@Override
	public void setVisible(boolean flag) {
		// The game info popup is hidden before the panel is, so it does not stay on screen by
		// itself; the null check covers calls made before gameList is set.
		if (!flag && gameList != null) {
			gameList.hideInfo();
		}
		super.setVisible(flag);
	}
	
	/**
	 * The buzz line is built with the local name as sender and the mute state of the buzzing user;
	 * the sound plays only while in the chatroom or running.
	 */
	private void reportBuzz(String name) {
		appendChatMessage(new ChatMessage(client.getName(), (name + ": " + "*** BUZZ! *** (" + new Date() + ")"), true, client.isMuted(name), Color.red));
		if (client.isInChatroom() || client.isRunning()) {
			client.playSound(17);
		} 
	}

	/**
	 * Incoming private messages get a ">>" prefix; e.g. private text "hi" from another player is
	 * appended as ">>hi".
	 */
	private void appendChatMessage(ChatMessage message) {
		String sender = message.isPrivate() && !message.isOutgoing() ? ">>" : "";
		String line = sender + message.getText();
		// An ignored message is never appended and never rings; the status note about it appears
		// only while in the chatroom.
		if (message.isIgnored()) {			
			if (client.isInChatroom()) {
				client.showStatus(Messages.getString("IGNORINGMSGFROM") + message.getSender() + ".");
			}
		} else {
			// A hidden message is not shown, but it can still ring the bell below.
			if (!message.isHidden()) {
				line += "\n";
				if (message.getStyle() != null) {
					chatArea.appendRaw(line, message.getStyle(), message.isOutgoing());
				} else {				
					chatArea.appendText(line, message.isOutgoing());
				}
			}
			// The bell skips any sender whose name begins with the local name, and it plays sound
			// 12 for private messages and 3 for others.
			if (messageBellBox.isSelected() && client.isInChatroom() && 
					!message.getSender().startsWith(client.getName())) {
				client.playSound(message.isPrivate() ? 
						12 : 3);
			}
		}
	}
	
	/**
	 * Being in a game enables only unjoin; not being in one enables create and join and disables
	 * unjoin.
	 */
	private void setGameButtons(boolean enabled) {
		createButton.setEnabled(!enabled);
		joinButton.setEnabled(!enabled);
		unjoinButton.setEnabled(enabled);
	}

	private void showGameInfo(GameInfo value) {
		gameList.showInfo(value, client.getIcon(), client.isActive());		
	}
	
	/**
	 * Runs for the option boxes, the bell box and the mode combo; every check box change,
	 * including programmatic ones, plays sound 6.
	 */
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		
		if (source instanceof JCheckBox) {
			client.playSound(6);
		}
		if (source == messageBellBox) {
			client.showStatus(Messages.getString("CHATROOMMESSAGEBELL") +						
			(messageBellBox.isSelected() ? 
				Messages.getString("ENABLED") : 
				Messages.getString("DISABLED")) + ".");
		}
		// boxes 4, 5 and 6 exclude each other
		if(source == optionBoxes[4] || 
				source == optionBoxes[5] || 
				source == optionBoxes[6]) {
			// Only a box that has just been selected clears the other two, so the deselect events
			// this causes fall through without a cascade.
			if (source == optionBoxes[4] && optionBoxes[4].isSelected()) {
				optionBoxes[5].setSelected(false);				
				optionBoxes[6].setSelected(false);
			} else if (source == optionBoxes[5] && optionBoxes[5].isSelected()) {
				optionBoxes[4].setSelected(false);				
				optionBoxes[6].setSelected(false);
			} else if (source == optionBoxes[6] && optionBoxes[6].isSelected()) {
				optionBoxes[5].setSelected(false);				
				optionBoxes[4].setSelected(false);
			}
			
		}
		// Mode index 2 forces boxes 0 to 3 on; any other mode clears boxes 1 to 3, but only while
		// the client is not connected.
		if (source == modeCombo) {
			if (2 == modeCombo.getSelectedIndex()) {
				optionBoxes[3].setSelected(true);
				
				optionBoxes[0].setSelected(true);
				optionBoxes[1].setSelected(true);
				optionBoxes[2].setSelected(true);
			} else {
				if (!client.isConnected()) {
					optionBoxes[3].setSelected(false);
					optionBoxes[1].setSelected(false);
					optionBoxes[2].setSelected(false);
				}
			}
			
		}
	}
	
	/**
	 * Copies the whole chat text; any failure, such as clipboard access being refused, is printed
	 * and otherwise ignored.
	 */
	private void copyChatToClipboard() {
		try {
			if (clipboard == null) {
				clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();			    
			}
			clipboard.setContents(new StringSelection(chatArea.getText()), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showErrorMessage(String message) {
		showMessageDialog(message, true);
	}

	/**
	 * The dialog is built once and reused; an empty or null message keeps the title from the
	 * previous call.
	 */
	private void showMessageDialog(String message, boolean error) {
		if (error) client.playSound(0);
		if (infoDialog == null) {
			infoDialog = new RegisterDialog(client.getFrame());
			infoDialog.replaceOkButton(new ImageButton(MediaLoader.getDefaultInstance().getButtonStackSmall(), Messages.getString("OKAY")));
			components.addElement(infoDialog);
			infoDialog.setBackground(getBackground());
		}
		if (message != null && message.length() > 0) {
			infoDialog.setTitle(message);
		}
		infoDialog.setVisible(true);
	}
	
	public void actionPerformed(ActionEvent ae) {
		// Quitting hides the game info popup before leaving the chatroom.
		if (ae.getSource() == quitButton) {
			if (gameList != null) {
				gameList.hideInfo();
			}
			client.leaveChatroom();
			client.showStatus(Messages.getString("THANKSFORPLAYING"));
		} else if (ae.getSource() == messageField) {
			// Pressing Enter in the message field sends to the selected players and keeps focus
			// for the next line; broadcast below passes null recipients instead.
			client.sendChat(playerList.getSelectedValues(), messageField.getText());
			messageField.setText("");
			messageField.requestFocus();
		} else if (ae.getSource() == instructionsButton) {
			client.showInstructions();
		} else if (ae.getSource() == broadcastButton) {
			client.sendChat(null, messageField.getText());
			messageField.setText("");
		} else if (ae.getSource() == createButton) {
			if (client.isJoined()) {
				client.showStatus(Messages.getString("ALREADYJOINEDUNJOINFIRST"));
			} else {
				// Boxes 4, 5 and 6 are exclusive, so at most one seeds rankOptions; the rule loop
				// below ORs the same flags in again, e.g. box 5 gives 8 and then 8 again.
				int modeIndex = modeCombo.getSelectedIndex();
				int rankOptions = 0;
				
				if (optionBoxes[5].isSelected()) {
					rankOptions = 8;					
				} else if (optionBoxes[4].isSelected()) {
					rankOptions = 4;					
				} else if (optionBoxes[6].isSelected()) {
					rankOptions = 4096;					
				}

				// Stays -1 when the timer entry is not a number.
				short turnTimerValue = -1;
				try {
					turnTimerValue = Short.parseShort(turnCombo.getSelectedItem().toString());
				} catch (NumberFormatException nfe) {
				}
				int options = 0;
				// The option boxes and the viewable choice share the options mask; e.g. boxes 15
				// and 16 selected with viewable index 0 give 2 | 1 | 8 = 11.
				for (int i = 15; i < optionBoxes.length; i++) {
					options |= optionBoxes[i].isSelected() ? flagValues[i] : 0;
				}
				// set corresponding option
				switch (viewableCombo.getSelectedIndex()) {
				case 0: options |= 8;
					break;
				case 2: options |= 0x10;
					break;
				default:
				}
				
				for (int i=0; i < 15; i++) {
					rankOptions |= optionBoxes[i].isSelected() ? flagValues[i] : 0;
				}
				// A false result is treated as a restricted option and reported in the error
				// dialog; on success the chosen password is shown in the status line.
				boolean ok = client.createGame(2,
						8,
						modeIndex,
						turnTimerValue, 
						rankOptions, passwordField.getText(), options);
				if (ok) {
					client.showStatus(Messages.getString("GAMEPASSWORD") + " " + passwordField.getText());
				} else {
					showErrorMessage(Messages.getString("RESTRICTED_GAME_OPTION"));
				}
			}
		} else if (ae.getSource() == rankingsButton) {
			client.openRankings();
		} else if (ae.getSource() == privateChatButton) {
			Choice g = (Choice) playerList.getSelectedValue();
			if (g != null) {
				client.openPrivateChat((PlayerInfo)g.getValue());
			} else {
				client.playSound(0);
			}
		} else if (ae.getSource() == resultsButton) {
			client.openRecentResults();
		} else if (ae.getSource() == profileButton) {
			// A selected list entry takes priority; otherwise the remembered selectedPlayer is
			// used, or, failing that, text of two or more characters typed in the message field.
			Choice g = (Choice) playerList.getSelectedValue();
			if (g != null) {
				selectedPlayer = g.getLabel();
			}
			if (null == selectedPlayer) {
				// as text in box
				selectedPlayer = messageField.getText();
				// Text of one character or less falls back to the local name, and the message
				// field is cleared only when its text was used.
				if (selectedPlayer == null || selectedPlayer.length() <= 1) {
					selectedPlayer = client.getName();
				} else {
					messageField.setText("");
				}
			} else {
				// strip the part from " (" on
				int parenIndex = selectedPlayer.indexOf('(');
				if (parenIndex > 0) {
					selectedPlayer = selectedPlayer.substring(0, parenIndex - 1); 
				}
			}
			client.showProfile(selectedPlayer);
		} else if (ae.getSource() == registerButton) {
			// The client is disconnected only when it reports that it is not connected.
			if (!client.isConnected()) {
				client.disconnect();				
			}
		} else if (ae.getSource() == joinButton) {
			if (client.isJoined()) {
				client.showStatus(Messages.getString("ALREADYJOINEDUNJOINFIRST"));
			} else {
				String selectedGameName = gameList.getSelectedName();
				if (selectedGameName != null) {
					// The password field text is sent with the join, and a false result is shown
					// as a restricted game.
					if (!client.joinByName(selectedGameName, passwordField.getText())) {
						showErrorMessage(Messages.getString("RESTRICTED_GAME"));
					}
				} else {
					client.showStatus(Messages.getString("MUSTSELECTGAMETOJOIN"));
					client.playSound(0);
				}
			}
		} else if (ae.getSource() == messageBoardButton) {
			client.openMessageBoard();
		} else if (ae.getSource() == watchButton) {
			// Watching is refused while joined; a null or empty selection gives the same prompt,
			// and otherwise the selected game is watched with the password field text.
			String selectedGameName = gameList.getSelectedName();
			if (client.isJoined()) {
				client.playSound(0);
				client.showStatus(Messages.getString("CANNOTWATCHINGAME"));
			} else if (null != selectedGameName) {
				if (selectedGameName.length() == 0) {
					client.playSound(0);
					client.showStatus(Messages.getString("SELECTGAMETOWATCH"));
				} else {
					client.playSound(6);
					client.watchGame(selectedGameName, passwordField.getText());					
				}
			} else {
				client.playSound(0);
				client.showStatus(Messages.getString("SELECTGAMETOWATCH"));
			}
		} else if (ae.getSource() == unjoinButton) {			
			if (client.isJoined()) {
				client.playSound(6);				
				client.leaveIfJoined();
			} else {
				client.playSound(0);
				client.showStatus(Messages.getString("NOTCURRENLYJOINEDINAGAME"));
			}
		} else if (ae.getSource() == transmitButton) {
			client.sendChat(playerList.getSelectedValues(), messageField.getText());
			messageField.setText("");
		}
	}

	/**
	 * Notifications from any other observable are ignored; arg must be a TaggedValue, and each
	 * case casts its value to the type that code carries.
	 */
	public void update(Observable o, Object arg) {
		if (client == o) {
			TaggedValue tv = (TaggedValue) arg;
			switch (tv.getType()) {
			case 7:
				removePlayerLater((String) tv.getValue());
				break;
			case 8:
				updateGameLater((String) tv.getValue());
				break;
			case 9:
				updateFinishedGameLater((String) tv.getValue());
				break;
			case 3:
				setRoomState(((Boolean) tv.getValue()).booleanValue());
				break;
			case 10:
				setVisible(((Boolean) tv.getValue()).booleanValue());
				break;
			case 4:
				resetLobby();
				break;
			case 5:
				addPlayerNow((StatsRecord) tv.getValue());
				break;
			case 6:
				addGameNow((String) tv.getValue());
				break;
			case 11:
				setGameButtons(((Boolean) tv.getValue()).booleanValue());
				break;
			case 12:
				showGameInfo((GameInfo) tv.getValue());
				break;
			case 14:
				// Lines starting with the local name are skipped; e.g. "alice/hello" is shown as
				// "<<alice>>: hello" after the local name, while a '/' at index 0 or no '/' drops
				// the line.
				String gameChatMessage = (String) tv.getValue();
				if (!gameChatMessage.startsWith(client.getName())) {
					int index = gameChatMessage.indexOf('/');
					if (index > 0) {
						String sender = gameChatMessage.substring(0, index);
						String text = gameChatMessage.substring(index + 1);
						chatArea.appendLine(client.getName() + " <<" + sender + ">>: " + text + '\n');
					}
				}
				break;
			case 15:
				copyChatToClipboard();
				break;
			case 16:
				client.showStatus(Messages.getString("IGNORINGMSGFROM") + (String) tv.getValue());
				break;
			case 17:
				client.showStatus(Messages.getString("ACCEPTMSGFROM") + (String) tv.getValue());
				break;
			case 20:
				client.showStatus(Messages.getString("BOOTINGOFFTHESYSTEM") + (String) tv.getValue());
				break;
			case 21:
				selectedPlayer = (String)tv.getValue();
				break;
			case 22:
				messageBellBox.setSelected(!messageBellBox.isSelected());
				break;
			case 23:
				appendChatMessage((ChatMessage)tv.getValue());
				break;
			// Code 24 is handled exactly like code 23.
			case 24:
				appendChatMessage((ChatMessage)tv.getValue());
				break;
			case 25:
				client.showStatus(Messages.getString("IGNORINGMSGFROM") + (String)tv.getValue());
				break;
			case 19:
				client.showStatus("Customization sent: " + (String)tv.getValue());
				break;
			case 26:
				removeGameLater((String)tv.getValue());

				break;
			case 27:
				// The Boolean is unboxed for setEnabled, so a null value would throw.
				setEnabled((Boolean) tv.getValue());
				break;
			case 28:
				applyLobbyState((GameState) tv.getValue());
				break;
			case 29:	
				
				// One flag both sets whether the client menu bar needs its system menu and sets
				// this panel online.
				boolean systemMenuRequired = (Boolean) tv.getValue();
				
				client.getMenuBar().setSystemMenuRequired(systemMenuRequired);
				setOnline(systemMenuRequired);
				break;
			case 30:
				// The about dialog is built once, added to components for recolouring, and shown
				// again on later requests.
				if (aboutDialog == null) {
					aboutDialog = new MessageDialog2(client.getFrame(), 
							Messages.getString("ABOUTWEBSTRATEGO"), 
							"Multiplayer WebStratego",
							"Version: " + ClientApplet.getVersion() + "  " +
							"Build" + ": " + "1030200703",
							"\u00A9 1997-2007 Example Games Ltd.", ClientApplet.getDarkColor(), 
							MediaLoader.getDefaultInstance().getButtonStackSmall());
					components.addElement(aboutDialog);
				}
				aboutDialog.setVisible(true);
				break;
			case 31:
				if (menuButton != null) {
					menuButton.setText(Messages.getString("SHOWMENU"));
				}
				break;
			case 32:
			case 33:
				handleWatchState((String)tv.getValue(), tv.getType());
				break;
			case 34:
				// Recolours the panel and everything listed in components, including dialogs
				// created so far.
				Color color = (Color) tv.getValue();
				setBackground(color);
				for (int i = 0; i < components.size(); i++) {
					((Component)components.elementAt(i)).setBackground(color);
				}
				break;
			case 35:
				Color listColor = (Color) tv.getValue();
				gameList.setBackground(listColor);
				playerList.setBackground(listColor);
				passwordField.setBackground(listColor);
				break;
			case 36:
				// The value array holds a player name at index 0 and a Short flag at index 1.
				Object[] params = (Object[]) tv.getValue();
				playerList.setFlagByName((String) params[0], ((Short) params[1]).shortValue());
				break;
			case 37:
				Object[] statusParams = (Object[]) tv.getValue();
				SwingUtilities.invokeLater(new ArgsTask(this, statusParams)); 
				break;
			case 38:
				Object[] values = (Object[]) tv.getValue();
				SwingUtilities.invokeLater(new DeferredLoginCall(this, values)); 
				break;
			case 41:
				client.showStatus(Messages.getString("BUZZ"));
				break;
			case 42:
				client.showStatus(Messages.getString("NO") + " " + Messages.getString("BUZZ"));
				break;
			case 43:
				reportBuzz((String) tv.getValue());
				break;
			case 44:
				// These four buttons are enabled directly, outside the online flag, and nothing
				// here disables them again.
				rankingsButton.setEnabled(true);
				resultsButton.setEnabled(true);
				instructionsButton.setEnabled(true);
				messageBoardButton.setEnabled(true);
				break;
			case 90:
				enableControls();
				break;
			case 1:
				onLocaleChanged((Locale) tv.getValue());
				break;
			case 2:
				onResult((GameInfo) tv.getValue());
				break;
			case 99:
				client.showStatus(Messages.getString("INVALIDCOMMAND") + (String) tv.getValue());
				break;
			default:				
			}				
		}
	}
	
	/**
	 * Code 32 maps to WATCHING and any other code to IN_CHATROOM; the game name is used only for
	 * the log line.
	 */
	private void handleWatchState(String gameName, int type) {
		ClientApplet.log("CRAWT: WG: " + gameName + " " + type);
		applyLobbyState((type == 32) ? GameState.WATCHING : GameState.IN_CHATROOM);
	}
	
	private void applyLobbyState(GameState state) {
		switch (state) {
		// Quit is enabled first, but updateControlStates then sets it from the online flag again
		// because quitButton is also in controls.
		case STATE_RECONNECTING :
		case IN_CHATROOM :				
			quitButton.setEnabled(true);
			updateControlStates();
			break;
		// During setup, play or watching, join, unjoin, quit, create and watch are all disabled,
		// while chat and option controls keep their state.
		case IN_SETUP :
		case IN_GAME :
		case WATCHING :	
			joinButton.setEnabled(false);
			unjoinButton.setEnabled(false);
			quitButton.setEnabled(false);
			createButton.setEnabled(false);
			watchButton.setEnabled(false);
			break;
		default:
			break;
		}					
	}
}
