/*
 * Adapts the chat client to the running game. Status text, sounds, pages and network requests are
 * forwarded to the wrapped ClientApplet, and single-byte server commands are decoded into chat
 * notifications. A joined flag tracks whether the player is in a game: createGame, joinByName and
 * leaveIfJoined check and set it before they call the network loader, and every change fires event
 * 11. When the game is not registered, createGame also screens the setup, timing value and bitmask
 * against static block lists. A menu frame holding the menu bar is built only when first needed
 * and is dropped on reset.
 */
package game;

import java.applet.AppletContext;
import java.awt.Frame;
import java.awt.Image;
import java.util.StringTokenizer;

import javax.swing.JFrame;

import com.belmerex.util.Messages;

public class WebClient extends ChatClient implements ByteStringListener
{
	private final ClientApplet game;
    private final MainWindow menuBar;
    /**
     * Null until the first setMenuVisible(true) call, and null again after requestReset disposes
     * it.
     */
    JFrame menuFrame;
    /**
     * Set before any join or create request goes out and cleared by unjoin commands. A second join
     * or create is refused while it is true.
     */
    private boolean joined = false;
	private String requestedRoom = "none";
    @SuppressWarnings("unused")
	private boolean active2;

	// flags that cannot be selected
	public static final int[] blockedFlags = new int[] {};

	// setups that cannot be joined
	public static final int[] blockedSetups = new int[] {};

	// per-setup masks that cannot be joined
	public static final int[][] blockedMasks = new int[][] { new int[] {},
			new int[] {},
			new int[] {},
			new int[] {},
			new int[] {} };
	
	// bits that must not be set in the join bitmask
	public static final int[] forbiddenBits = new int[] {
		4,
		1 };
	// bits that must be set in the join bitmask
	public static final int[] requiredBits = new int[] {
		2 };

	public MainWindow getMenuBar()
	{
		return menuBar;
	}

	/**
	 * Helper method to create the welcome message
	 * @return the welcome message
	 */
	public String welcomeMessage()
	{
		StringBuilder buildMessage = new StringBuilder();
		buildMessage.append(Messages.getString("WELCOME_MESSAGE1") + ClientApplet.getVersion() + 
				"  " + ClientApplet.getBuildString() + '\n');
		buildMessage.append(Messages.getString("WELCOME_MESSAGE2") + '\n');
		buildMessage.append('\n');

		return buildMessage.toString();
	}
	
	@Override
	public void requestReset()
	{
		// The base client is reset first, then this client's session data: the stats, the cached
		// own player record and the ignore list.
		super.requestReset();
		StatsRecord.resetAll();
		ownInfo = null;
		ignoredUsers.clear();
		
		// The frame is disposed and nulled, so the next request to show the menu builds a new one.
		if (menuFrame != null)
		{
			menuFrame.setVisible(false);
			menuFrame.dispose();
			menuFrame = null;
		}

	}

	/* (non-Javadoc)
	 * @see ChatClient#requestRefresh()
	 */
	@Override
	public void requestRefresh()
	{
		super.requestRefresh();
		// The menu is cleared and rebuilt with only the web pages section set visible.
		getMenuBar().clearMenu();
		getMenuBar().setSectionVisible(MenuSection.WEBPAGES, true);
	}

	void setJoined(boolean value)
	{
		joined = value;
		// Event 11 carries the new joined value to observers as a Boolean.
		fireEvent(11, new Boolean(joined));
	}

	public WebClient(ClientApplet game)
	{
		this.game = game;
		active2 = false;
		menuBar = new MainWindow(this.game);
		this.addObserver(menuBar);
	}

	@Override
	protected void fireNotice(String s)
	{
		// Notices are passed on only when running as an applet; otherwise they are dropped.
		if (game.isApplet())
		{
			super.fireNotice(s);
		}
	}

	@Override
	protected void onEvent(ChatMessage chatMessage)
	{
		super.onEvent(chatMessage);
	}

	void setState(GameState newState)
	{
		fireEvent(28, newState);
	}

	public void handle(byte command, String param)
	{
		// Commands that take parameters split param on whitespace into a name and a number. For
		// example, ']' with "bob 3" calls notifyGameStatus("bob", 3). A missing token or a
		// non-numeric value throws out of this method.
		switch (command)
		{
		case 'g':
		{
			game.processChatLine(param);
			break;
		}
		case ']':
		{
			StringTokenizer t = new StringTokenizer(param);
			notifyGameStatus(t.nextToken(), Byte.parseByte(t.nextToken()));
			break;
		}
		case '=':
		{
			StringTokenizer t = new StringTokenizer(param);
			notifyIdle(t.nextToken(), Short.parseShort(t.nextToken()));
			break;
		}
		case '{':
		{
			StringTokenizer t = new StringTokenizer(param);
			// A value above zero marks the user; zero or a negative value unmarks them.
			notifyMarked(t.nextToken(), Integer.parseInt(t.nextToken()) > 0);
			break;
		}
		case 'i':
		{
			fireNotice(param);
			break;
		}
		case 'u':
		case '}':
		{
			setJoined(false);
			break;
		}
		// The joined flag is cleared and the text is shown as status. Control then falls into the
		// empty default, and any other command byte is ignored.
		case 'f':
			setJoined(false);
			game.showStatus(param);
		default:
		}
	}

	@Override
	public void notifyPlayerJoined(PlayerInfo player)
	{
		// The first joining player whose name equals the game's username is cached as this user's
		// own record; later matches leave it unchanged.
		if (null == ownInfo && player.getName().equals(game.getUsername()))
		{
			ownInfo = player;
		}
		super.notifyPlayerJoined(player);
	}



	/**
	 * Shows the given text as status.
	 * @param text The text to show.
	 */
	@Override
	public void showStatus(String text)
	{
		game.showStatus(text);
	}

	public void playSound(int clipId)
	{
		game.playSound(clipId);
	}


	/**
	 * Being connected here means the game reports itself as registered. createGame uses this to
	 * decide whether screening applies.
	 */
	public boolean isConnected()
	{
		return game.isRegistered();
	}

	public boolean isInChatroom()
	{
		return GameState.IN_CHATROOM == game.getCurrentState();
	}

	public boolean isRunning()
	{
		return game.isBreakRequested();
	}

	@Override
	public String getName()
	{
		return game.getUsername();
	}

	public Frame getFrame()
	{
		return game.getParentFrame();
	}

	@Override
	public void showInfo(String text)
	{
		// The text goes both to the status line and to the base client's info handling.
		game.showStatus(text);
		super.showInfo(text);
	}

	public void showProfile(String name)
	{
		game.openProfile(name);
	}

	public String getMacro(int id)
	{
		return game.getTableString(id);
	}

	public void leaveChatroom()
	{
		// The leave flag is set on the game before the loader is asked to leave. Without a loader,
		// only the flag and the web menu change.
		game.leaveRequested = true;
		if (game.getNetworkLoader() != null)
		{
			game.getNetworkLoader().leave();
		}
		game.setWebMenuVisible(true);
	}


	public void disconnect()
	{
		game.openRegistration();
	}

	public void openMessageBoard()
	{
		game.openMessageBoard();
	}


	public void showInstructions()
	{
		game.openPage(ServerEntry.lookup("CHATROOMINSTR_PAGE"), Messages.getString("RETRIEVINGINSTRUCTIONS"), "", "");
	}

	public boolean isAllowed(int flag)
	{
		boolean allowed = true;
		// A flag is allowed unless it appears in blockedFlags. With that list empty, every flag
		// passes.
		for(int i = 0; i < blockedFlags.length && allowed; ++i)
		{
			if(blockedFlags[i] == flag)
			{
				allowed = false;
			}
		}
		return allowed;
	}
	

	public boolean createGame(int game, int side, int setup, short rules, int timed,
			String flag, int bitmask)
	{
		boolean allowed = false;
		// A player who has already joined gets a status message and false, and no request is sent.
		if (joined)
		{
			this.game.showStatus(Messages.getString("ALREADYJOINEDUNJOINFIRST"));
		}
		else
		{
			allowed = true;
			// Screening runs only when the game is not registered; registered players go straight
			// to the request.
			if (!isConnected())
			{
	
				// Each loop stops at the first failure, because allowed is part of its condition.
				for(int i = 0; allowed && i < blockedSetups.length; ++i)
				{
					if(setup == blockedSetups[i])
					{
						allowed = false;
					}
				}
				for(int i = 0; allowed && i < blockedFlags.length; ++i)
				{
					if((timed & blockedFlags[i]) > 0)
					{
						allowed = false;
					}
				}
				// With forbiddenBits {4, 1} and requiredBits {2}, bitmask 2 passes. Bitmask 3
				// fails on bit 1, 6 fails on bit 4, and 0 fails because bit 2 is missing.
				for(int i = 0; allowed && i < forbiddenBits.length; ++i)
				{
					if((bitmask & forbiddenBits[i]) > 0)
					{
						allowed = false;
					}
				}
				for(int i = 0; allowed && i < requiredBits.length; ++i)
				{
					if((bitmask & requiredBits[i]) == 0)
					{
						allowed = false;
					}
				}
				// Masks are looked up by setup number, so setup must be a valid row index into
				// blockedMasks, which has five rows.
				for(int i = 0; allowed && i < blockedMasks[setup].length; ++i)
				{
					if((timed & blockedMasks[setup][i]) > 0)
					{
						allowed = false;
					}
				}
			}

			if (allowed)
			{
				// Joined is set before the request goes out, so a second call made meanwhile is
				// refused.
				setJoined(true);
				this.game.getNetworkLoader().createGame(game, side, setup, rules, timed, flag, bitmask);
			}
		}
		return allowed;
	}

	public boolean isWebMenuVisible()
	{
		return game.isWebMenuVisible();
	}

	public AppletContext getAppletContext()
	{
		return this.game.getApplet().getAppletContext();
	}

	public boolean isJoined()
	{
		return joined;
	}

	public void openRankings()
	{
		game.openRankings();
	}

	public void openRecentResults()
	{
		game.openRecentResults();
	}

	public void leaveIfJoined()
	{
		// Only a joined player sends an unjoin, and the flag is cleared before the request.
		if (isJoined())
		{
			setJoined(false);
			game.getNetworkLoader().unjoin();
		}
	}


	public boolean joinByName(String name, String encryptionKey)
	{
		boolean succeeded = false;
		// A null name or an existing join returns false and sends nothing.
		if ((name != null) && !isJoined())
		{
			GameInfo game = OptionLabels.getInfo(name);
			// The request goes out for an unknown room, a room whose settings are not open, or any
			// registered player. Only an unregistered player facing a known open room is refused.
			if ((game == null) || (!game.getSettings().isOpen()) || this.game.isRegistered())
			{
				setJoined(true);
				requestedRoom = name;
				ClientApplet.log("Requesting join: " + requestedRoom);
				this.game.getNetworkLoader().joinRoom(requestedRoom, encryptionKey);
				succeeded = true;
			}
		}
		return succeeded;
	}

	public void watchGame(String gameName, String password)
	{
		// A null password becomes an empty string, so the loader always receives a string.
		if (null == password)
			password = "";
		game.getNetworkLoader().requestWatch(gameName, password);
	}

	void showMenu()
	{
		notifyEvent(31);
	}

	public void setMenuVisible(boolean visible)
	{
		// The frame is built once, on the first request to show it, with the menu bar and a close
		// listener attached. Hiding the menu before that does nothing.
		if (visible && (menuFrame == null))
		{
			menuFrame = new CenteredFrame(Messages.getString("WEBSTRATEGO_MENU"), 2);
			menuFrame.setJMenuBar(menuBar);
			menuFrame.setSize(400, 75);
			menuFrame.setResizable(false);
			menuFrame.addWindowListener(new CloseListener(this));
		}
		if (menuFrame != null)
		{
			menuFrame.setVisible(visible);
			if (visible)
			{
				menuFrame.requestFocus();
			}
		}
	}

	public boolean isMenuVisible()
	{
		return ((menuFrame != null) && menuFrame.isVisible());
	}

	public Image getIcon()
	{
		// The first frame image serves as the icon.
		return this.game.frameImages[0];
	}

}
