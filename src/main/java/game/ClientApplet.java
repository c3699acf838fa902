/*
 * Runs the game client as a Swing panel: it holds a tabbed pane with the lobby tab and a per-game
 * board tab, the game chat frame, the network connection and the session flags. initialize()
 * builds the filters, media arrays, lobby and board. onImagesLoaded() then calls login() to create
 * the Networker and register the base listeners, and shows the login dialog. completeLogin()
 * routes the server's answer to onAuthenticated(), which opens the game chat frame and requests
 * the lobby data. startSetup/startGame, handlePlacement, handleTurn and endGame drive a game.
 * setState() attaches or detaches listener groups as the GameState changes, and terminate() either
 * heads for reconnection or tears the session and network down.
 */
package game;

import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

import javax.swing.JApplet;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.belmerex.util.Environment;
import com.belmerex.util.Messages;

/**
 * Provides a LobbyPanel-based GUI to run WebStratego.
 */
public class ClientApplet extends JPanel implements TimerListener
{
    /**
     * Default port that onImagesLoaded passes to login().
     */
    public static  int     port  = 2223;
    public static  String  serverHost  = "game.server.example";
    /**
     * Created by showLoginDialog, then hidden, disposed and set to null after authentication,
     * failure or cleanup. notifyAccess, emailPassword and onAuthenticated call it without a null
     * check, so they must run while a dialog is open.
     */
    public LoginDialog2    loginDialog;
    /**
     * Points at one row of pieceImages, the row chosen by setImageSet. Its last element, when
     * loaded, becomes the game chat frame's icon.
     */
    protected      Image[] frameImages;
    /**
     * Allocated in initialize as rows by columns sized from MediaLoader, with every slot still
     * empty.
     */
    protected      Image[][] pieceImages;
    /**
     * Static, so the most recently constructed instance decides it: true when a JApplet was passed
     * to the constructor.
     */
    protected static boolean isApplet = true;
    protected static Toolkit toolkit;
    protected MediaLoader  loader;
    /**
     * Lock held around every army placeSetup call, so the board is not changed by two placements
     * at once; created in initialize.
     */
    Object                 boardLock;
    /**
     * Null before login() and after cleanupNetwork(); getNetworkLoader() then returns null.
     */
    Networker              networker       = null;


    /** Board images. */
    Image[] tileImages;
    /**
     * One image per player. pickSides fills it at random from tileImages, and startGame or
     * handlePlacement may replace entries with rank images.
     */
    Image[] sideImages;

    /** Background image. */
    Image bannerImage;

    /** Sound stuff. */
    Object[] sounds;

    /** BoardPanel setup stuff. */
    Army[] armies;

    /** Game variables. */
    private boolean       watching;
    /**
     * Id of the game being watched; setWatching reads it to stop watching when no id is given.
     */
    private String        watchedGame;
    protected int         boardStyle;
    protected int         playerColor;
    protected int         imageSet;
    protected int         lastTab;
    protected boolean     playSounds;
    protected boolean     boardVisible;
    protected boolean     extendedMode;
    protected boolean     verbose;
    protected int         selectedTab;
    protected int         displayMode;
    private   int         serverPort2;
    /**
     * Host passed to login(); null makes login use the applet code base's host.
     */
    private   String      host;
    private   MessageHandler messageHandler;
    private      ServerMessageHandler serverMessageHandler;
    /**
     * Created in initialize; drives pickSides and the random registration prompts.
     */
    private Random         random = null;
    private SetupCountdown setupCountdown;
    private BreakTimer     breakTimer;
    private boolean        gameRunning = false;
    private boolean        registered  = false;
    /**
     * Players in the current game; it sizes playerNames and sideImages and is the target for
     * placedCount.
     */
    private byte           playerCount;
    /**
     * Current mode. It is written only through setState (and directly in initialize), so listener
     * registration stays in step with it.
     */
    private GameState state      = GameState.IN_CHATROOM;
    /**
     * Setups placed so far, counting your own (applyFlag) and each other player's
     * (handlePlacement). Combat is announced when it reaches playerCount.
     */
    private byte           placedCount = 0;
    private boolean        passwordEmailed = false;
    private Font       dialogFont;
    private Font       boldFont;
    private Font       titleFont;
    private boolean    setupPhase;
    private boolean    gameOver;
    private GameOptions    gameSettings;
    protected DrawDialog drawDialog;
    private BreakDialog    breakDialog;
    private JPanel         mainPanel;
    private JTabbedPane    tabbedPane;
    private GameChatFrame  gameChatFrame;
    private String[]       playerNames;
    /**
     * Once set, handleTurn ignores turn notices until startSetup or startGame clears it for the
     * next game.
     */
    private boolean        opponentTurn;
    protected boolean      terminated       = false;
    /**
     * Reported by isInBreak: a break is in effect, from acceptBreak or startBreakTimer until
     * endBreak.
     */
    private boolean        pendingBreak     = false;
    /**
     * Reported by isBreakRequested: a break request is outstanding; refuseBreak and acceptBreak
     * clear it.
     */
    private boolean        breakPending     = false;
    private boolean        pendingDraw      = false;
    private boolean        opponentDisconnected = false;
    /**
     * Stays false while the initial player and game lists arrive, so those entries are not
     * announced with sounds and status text. updateUsers sets it at the end of the list.
     */
    protected      boolean newGameActive    = false;
    protected EditorCallback loginCallback;
    private RegisterDialog dialogFrame;

    /**
     * Applied first to every incoming chat line while enabled; built with fixed replacements in
     * initialize, then extended from a downloaded list.
     */
    private Translator chatFilter;
    /**
     * Applied after chatFilter; its enabled state is what isChatFilterOn reports and
     * setChatFilterOn changes.
     */
    private Translator profanityFilter;

    final StringTable stringTable;

    /** Color scheme variables. */
    static final Color[][] colorSchemes ={
        {new Color(208, 208, 240), new Color(233, 233, 250) },
        {new Color(240, 160, 160), new Color(250, 233, 233) },
        {new Color(220, 220, 148), new Color(244, 229, 194) },
        {new Color(160, 240, 160), new Color(233, 250, 233) },
        {new Color(224, 224, 224), Color.white }
    };
    /**
     * Static, so every instance shares the colors last chosen by setColorScheme; null until the
     * first valid call.
     */
    private static Color lightColor;
    private static Color darkColor;
    protected      String  title;
    protected    Frame   parentFrame;
    protected    boolean connected = false;
    /**
     * Returned by getClientId.
     */
    protected      String  securityKey;
    protected      int     gamesWon;
    protected      int     gamesPlayed;
    protected      boolean showPing;
    boolean        retryRequested;
    /**
     * Chooses between quitting and reconnecting when the connection drops (see
     * handleDisconnect()); login() resets it to false.
     */
    boolean        leaveRequested;
    private boolean invisible;
    private static boolean flagEnabled = true;
    private boolean webMenuVisible;

    public int getSelectedTab()
    {
        return selectedTab;
    }

    /**
     * Stores the value getSelectedTab returns; applyFlag records the submitted arrangement here.
     */
    public void setBoardSize( int newSize )
    {
        this.selectedTab = newSize;
    }

    public int getLastTab()
    {
        return lastTab;
    }

    /**
     * Indexes outside 0..4 (the colorSchemes rows) are ignored with no change. For example, index
     * 2 gives light (220,220,148) and dark (244,229,194). The index is kept in lastTab, and
     * initialize passes it back so the scheme survives a rebuild.
     */
    public void setColorScheme(int index)
    {
        if ((index >= 0) && (index < colorSchemes.length))
        {
            ClientApplet.lightColor =   colorSchemes[index][0];
            ClientApplet.darkColor  =   colorSchemes[index][1];
            setBackground( ClientApplet.lightColor );
            // initialize calls this after creating webClient but before mainPanel and tabbedPane
            // exist, so at startup only this panel and the lobby take the colors; the null checks
            // keep that first call from failing.
            if ( webClient != null )
                webClient.setColors( lightColor, darkColor );
            if ( mainPanel != null )
                mainPanel.setBackground( lightColor );
            if ( tabbedPane != null )
                tabbedPane.setBackground(lightColor);
            if ( gameChatFrame != null )
                gameChatFrame.applyColors( lightColor, darkColor );
            lastTab = index;
        }
    }

    public static Color getLightColor()
    {
        return lightColor;
    }

    public static Color getDarkColor()
    {
        return darkColor;
    }
    /**
     * The lobby component. cleanupNetwork drops it in applet mode, which is why many callers check
     * for null.
     */
    protected WebClient  webClient;
    /**
     * Null when built with the no-argument constructor; showStatus, openUrl, accessWebPage and
     * login with a null host all use it directly.
     */
    private   JApplet    applet;
    private BoardPanel gameBoard;

    protected String       affiliateParams;
    private int    timerValue;

    /**
     * Your seat in the current game, used as the index into armies and sideImages. It is -1 while
     * watching or after endGame.
     */
    byte playerIndex;
    String  username = "";
    private  String  password;


    boolean isApplet()
    {
        return isApplet;
    }

    /**
     * Retrieves the build string.
     *
     * @return  the build string
     */
    static String getBuildString()
    {
        return "Build 1030200703";
    }

    /**
     * Walks up the container chain until it finds a Frame, then caches the result. If no Frame
     * encloses the panel yet, it returns null and later calls search again, because the cache
     * stays unset.
     */
    protected Frame getParentFrame()
    {
        if ( parentFrame == null )
        {
            Component cur = this;
            Component parent = null;
            do
            {
                parent = cur.getParent();
                log( "cur: " + cur + "  parent: " + parent );
                if ( parent != null )
                {
                    cur = parent;
                }
            } while ((parent != null) && !(parent instanceof Frame) );
            if ((parent != null) && (parent instanceof Frame))
            {
                parentFrame = (Frame) parent;
            }
        }
        return parentFrame;
    }

    /**
     * Retrieves client version.
     *
     * @return  the version
     */
    protected static String getVersion()
    {
        // Builds the string "v7.0.0" one piece at a time.
        StringBuffer version=new StringBuffer();
        version.append('v');
        version.append(7);
        version.append('.');
        version.append(0);
        version.append('.');
        version.append(0);
        return version.toString();
    }

    /**
     * Retrieves the "about" text for this client.
     *
     * @return  the about text
     */
    public String getAboutText()
    {
        return "WebStratego " + getVersion() + " " +
               "\u00a9 1997-2007 Example Games Ltd." + " " +
               Messages.getString("ALL_RIGHTS_RESERVED");
    }


    protected byte getPlayerIndex()
    {
        return playerIndex;
    }

    /**
     * Gives the full default behavior: show the dialog and play the alert sound.
     */
    boolean isSetupAllowed()
    {
        return requireRegistration( true );
    }
    boolean requireRegistration( boolean prompt )
    {
        return requireRegistration( prompt, true );
    }
    boolean requireRegistration( boolean prompt, boolean prompt2 )
    {
        return requireRegistration( prompt, prompt2, null );
    }
    /**
     * For a registered user it returns true at once. Otherwise it puts the notice in the status
     * bar, and also on the board during setup or play. It plays sound 0 when prompt2 is set and
     * creates the RegisterDialog once, reusing it afterwards. The dialog is shown (with the title,
     * if given) only when prompt is set. The return value is always the registered flag unchanged.
     */
    boolean requireRegistration( boolean prompt, boolean prompt2, String title )
    {
        if (!registered)
        {
            showStatus( Messages.getString("SORRYREGUSERSONLY") );
            if (GameState.IN_GAME == state || GameState.IN_SETUP == state)
            {
                gameBoard.showTurnMessage( Messages.getString("SORRYREGUSERSONLY") );
            }
            if ( prompt2 )
            {
                playSound( 0 );
            }
            if ( dialogFrame == null )
            {
                dialogFrame = new RegisterDialog( getParentFrame() );
                dialogFrame.replaceOkButton( new ImageButton(MediaLoader.getDefaultInstance().getButtonStackSmall(), Messages.getString("OKAY")) );
            }

            if (prompt && dialogFrame != null)
            {
                if ( title != null )
                {
                    dialogFrame.setTitle( title );
                }
                dialogFrame.setBackground( getDarkColor() );
                dialogFrame.setVisible( true );
            }
        }
        return registered;
    }

    boolean isRegistered()
    {
        return registered;
    }

    /**
     * Blocks the calling thread for three seconds so the message stays readable, then closes the
     * dialog. With prompt set it ends the session for good.
     */
    void emailPassword( boolean prompt )
    {
        showStatus( Messages.getString("PASSWORD_EMAILED") );
        loginDialog.showMessage( Messages.getString("PASSWORD_COMING") );
        try
        {
            Thread.sleep( 3000 );
        }
        catch (InterruptedException exc)
        {
            System.out.println( exc );
        }

        loginDialog.dispose();
        passwordEmailed = true;
        if ( prompt )
        {
            terminate( true );
        }
    }

    boolean isPasswordEmailed()
    {
        return passwordEmailed;
    }

    boolean isConnected()
    {
        return connected;
    }

    boolean openPage( ServerEntry entry )
    {
        return openPage( entry, null, null, null );
    }

    /**
     * Opens the page in a new window ("_blank").
     */
    boolean openPage( ServerEntry entry, String statusUrl, String statusOk, String statusFailed )
    {
        return openPage( entry, "_blank", statusUrl, statusOk, statusFailed );
    }

    /**
     * Starts from the entry's parsed URL. When extraParameters is given, it appends them to the
     * entry's raw URL string and parses the result again. For example, the entry string plus "abc"
     * becomes one new URL, and if that text is malformed nothing is opened and statusNok is shown.
     * success reports only that a URL was handed to the browser context, not that the page loaded.
     * Sound 2 plays either way.
     */
    public boolean accessWebPage( ServerEntry entry, String target,
            String statusUrl, String statusOk, String statusNok,
            String extraParameters )
    {
        URL   url           = null;
        boolean success     = false;
        boolean parseResult = true;

        if ( null != statusUrl )
        {
            showStatus( statusUrl );
        }
        url = entry.getParsedUrl();
        playSound( 2 );
        if ( extraParameters != null )
        {
            String urlStr = entry.getUrl();
            urlStr += extraParameters;
            try
            {
                url = new URL(urlStr);
            }
            catch (MalformedURLException exc1)
            {
                parseResult = false;
                exc1.printStackTrace();
            }
        }
        if ( parseResult )
        {
            applet.getAppletContext().showDocument( url, target );
            success = true;
        }

        String status = (success ? statusOk : statusNok);
        if ( null != status )
        {
            showStatus( status );
        }

        return success;
    }

    boolean openPage( ServerEntry entry, String target,
            String statusUrl, String statusOk, String statusNok )
    {
        return accessWebPage( entry, target, statusUrl, statusOk, statusNok, null );
    }

    /**
     * Loads the specified page.
     *
     * @param file      the file to load
     * @param useBase   a flag indicating whether or not the applet code
     *                  base should be used
     * @exception  MalformedURLException  if the address is malformed
     */
    protected void openUrl( String file, boolean useBase )
    throws MalformedURLException
    {
        openUrl( file, useBase, "_blank" );
    }
    /**
     * Loads the specified page.
     *
     * @param file    the file to load
     * @param useBase a flag indicating whether or not the applet code
     *                base should be used
     * @param target  the target for the page
     * @exception  MalformedURLException  if the address is malformed
     */
    protected void openUrl(String file, boolean useBase, String target)
    throws MalformedURLException
    {
        // With useBase the file is resolved as plain text after the code base URL. A null target
        // lets the browser context pick the window.
        URL url = new URL( useBase ? applet.getCodeBase() + file : file );
        playSound( 2 );
        if ( target != null )
        {
            applet.getAppletContext().showDocument(url, target);
        }
        else
        {
            applet.getAppletContext().showDocument(url);
        }
    }

    boolean openMessageBoard()
    {
        // The empty statusOk clears the status line once the page is handed off. accessWebPage
        // reads the entry without a check, so the page name must be registered (see loadPages).
        return openPage( ServerEntry.lookup( "MESSAGEBOARD_PAGE" ),
                         Messages.getString("ACCESSING_MB"), "",
                         Messages.getString("MB_UNAVAILABLE") );
    }

    boolean openRankings()
    {
        return openPage( ServerEntry.lookup( "RANKINGS_PAGE" ) );
    }

    boolean openRecentResults()
    {
        return openPage( ServerEntry.lookup( "RECENTRESULTS_PAGE" ),
                         Messages.getString("RETRIEVING_RESULTS"), "",
                         Messages.getString("RESULTS_UNAVAILABLE") );
    }

    boolean openProfile( String info )
    {
        return accessWebPage( ServerEntry.lookup( "PROFILE_PAGE" ), "_blank",
                         Messages.getString("LOADING_USER_INFO"), "",
                         Messages.getString("USER_INFO_UNAVAILABLE"), info );
    }

    /**
     * Unlike the other page openers, a missing registration entry returns false and shows nothing.
     */
    boolean openRegistration()
    {
        boolean result = false;
        ServerEntry entry = ServerEntry.lookup( "REGISTRATION_PAGE" );
        if ( entry != null )
        {
            result = openPage( entry,
                    Messages.getString("LOADING_REGISTRATION"), "",
                    Messages.getString("REGISTRATION_UNAVAILABLE") );
        }
        return result;
    }

    boolean isGameOver()
    {
        return gameOver;
    }

    boolean isSetupPhase()
    {
        return setupPhase;
    }

    /**
     * Success here means a guest login, so onAuthenticated gets false. On failure the localized
     * reason stays visible for five seconds on the calling thread, then the dialog is disposed,
     * the registration page is opened and the session quits.
     */
    void handleLoginResult( boolean result, String message )
    {
        if ( result )
        {
            onAuthenticated( false, message );
        }
        else
        {
            loginDialog.showMessage(
                    Messages.getString(message) );
            showStatus( Messages.getString(message) );

            try
            {
                Thread.sleep( 5000 );
            }
            catch (InterruptedException exc1)
            {
            }

            if ( loginDialog != null )
            {
                loginDialog.setVisible( false );
                loginDialog.dispose();
                loginDialog = null;
            }
            openRegistration();
            terminate( true );
        }
    }

    public String getUsername()
    {
        return this.username;
    }

    /**
     * result is true for a registered account. The credentials are read before the dialog is
     * disposed, since the dialog holds them. A new game chat frame is created and registered for
     * locale changes, the lobby is enabled and auto-join follows registration. The client then
     * requests settings, users, games and status from the server.
     */
    protected void onAuthenticated( boolean result, String message )
    {

        loginDialog.showMessage( Messages.getString("AUTHENTICATION_SUCCESSFUL") );
        username    = loginDialog.getUsername();
        password    = loginDialog.getPassword();
        if ( this.loginDialog != null )
        {
            this.loginDialog.setVisible( false );
            this.loginDialog.dispose();
            this.loginDialog = null;
        }

        registered      = result;

        gameChatFrame   = new GameChatFrame( this,
                Messages.getString("WS_GAME_CHAT_WINDOW"),
                username );
        Messages.addListener( gameChatFrame );
        gameChatFrame.applyColors( getLightColor(), getDarkColor() );
        gameBoard.setGameWindow( gameChatFrame );
        // For guests the message carries two whitespace-separated prices, yearly then monthly;
        // with fewer tokens nextToken throws NoSuchElementException.
        if ( ! result )
        {
            StringTokenizer parts = new StringTokenizer( message );
            RegistrationDialog.yearlyPrice = parts.nextToken();
            RegistrationDialog.monthlyPrice = parts.nextToken();
        }
        webClient.setAutoJoin( registered );

        setupPhase = true;
        setEnabled( true );
        setClientJoined( true );
        webClient.setLobbyEnabled( true );
        // Coming from any inactive state this leaves the game listeners detached.
        setState( GameState.IN_CHATROOM );

        if ( this.isApplet() )
        {
            getNetworkLoader().setDocumentBase( applet.getDocumentBase().toString() );
        }

        // The key fetch runs on its own thread and only for a non-empty username.
        if ( (username != null) && (username.length() > 0) )
        {
            (new KeyFetcher(this, "FKEY")).start();
        }

        getNetworkLoader().requestSettings();
        getNetworkLoader().requestUsers();
        getNetworkLoader().requestGames();
        getNetworkLoader().requestStatus();

        showStatus( Messages.getString("AUTHENTICATION_SUCCESSFUL") );
    }

    /**
     * Login was refused but may be retried: the reason is shown and input is enabled again.
     */
    void notifyAccess( String message )
    {
        loginDialog.showMessage(
                Messages.getString("ACCESS") + " " + message );
        this.showStatus( Messages.getString("ACCESS") + " " + message );
        loginDialog.enableInput();
    }

    /**
     * The first two characters are a prefix dropped from both the text and the sender. A leading
     * "1" marks private chat, and a leading "g" routes the line to the game window while a game is
     * being set up, played or watched. For example, "1 bob: hi" gives text "bob: hi", sender "bob"
     * and private true.
     */
    protected void processChatLine( String line )
    {
        if ( webClient == null )
        {
            return;
        }

        /* strip the message prefix */
        String text = line.substring( 2 );

        boolean privateChat = line.startsWith( "1" );

        /* translate chat messages */
        if ( chatFilter.isEnabled() )
        {
            text = chatFilter.translate( text );
        }

        /* translate profane words */
        if ( profanityFilter.isEnabled() )
        {
            text = profanityFilter.translate( text );
        }

        // The sender is taken from the unfiltered line, so filter replacements cannot change who a
        // message is attributed to. The trailing character of the first token is cut off, and a
        // one-character token is kept whole.
        StringTokenizer parser = new StringTokenizer( line.substring(2) );
        if ( parser.hasMoreTokens() )
        {
            String sender = parser.nextToken();
            if ( sender.length() > 1 )
            {
                sender = sender.substring( 0, sender.length() - 1 );
            }
            ChatMessage message = new ChatMessage( sender, text, privateChat, webClient.isMuted(sender) );
            if ( line.startsWith( "g" ) && isActiveState( state ) )
            {
                gameChatFrame.receiveMessage( message );
            }
            else
            {
                webClient.onEvent( message );
            }
        }
    }

    /**
     * Starts a game as a player: the seat is recorded before the shared start path runs with
     * watching false.
     */
    void startGame( byte self, GameRecord state )
    {
        this.playerIndex = self;
        startGame( state, false );
    }

    protected void dispatchRequest( String request )
    {
        dispatchRequest( request, false );
    }

    /**
     * With now set, the request is sent on the calling thread; otherwise a RequestDispatcher
     * thread sends it, so the caller (such as the Swing thread) does not wait on the socket.
     */
    protected void dispatchRequest( String request, boolean now )
    {
        if ( now )
        {
            getNetworkLoader().sendRaw( request );
        }
        else
        {
            (new RequestDispatcher( this, request)).start();
        }
    }


    /**
     * The opponent dropped; isDisconnected reports true until handleReturn or the next game start.
     */
    void handleDisconnect( String username, int time )
    {
        gameBoard.showTurnMessage( username + " " + "disconnected. " + time + " sec remain." );
        opponentDisconnected = true;
    }


    void handleReturn( String username )
    {
        gameBoard.showTurnMessage( username + " " + "has returned to game." );
        opponentDisconnected = false;
    }

    /**
     * Called when the connection to the server is lost: quits when the user
     * left, otherwise tries to reconnect.
     */
    void handleDisconnect()
    {
        // If the user asked to leave, this quits. Otherwise terminate(false) goes into
        // reconnection, but only when connected is already false.
        terminate( leaveRequested );
    }

    /**
     * Handles the server's answer to a login: "1" registered, "2 a b" guest,
     * "0 text" refused (retry), "-1 key" refused for good, "3" password e-mailed.
     *
     * @param message   the server message
     */
    void completeLogin( String message )
    {
        // The code is the first token and the text is everything after the first space. With no
        // space, indexOf gives -1, so the text is the whole message: "1" yields text "1", while "2
        // a b" yields "a b". Any code not handled by a case, including -1, takes the failure path
        // with its five-second pause.
        StringTokenizer parser = new StringTokenizer( message );
        int result = Integer.parseInt( parser.nextToken() );
        String text = message.substring( message.indexOf( ' ' ) + 1 );
        switch ( result )
        {
        case 1:
            onAuthenticated( true, text );
            break;
        case 2:
            handleLoginResult( true, text );
            break;
        case 3:
            emailPassword( true );
            break;
        case 0:
            // notifyAccess runs first so the reason is in the dialog before it is shown again.
            notifyAccess( text );
            /* shown again from the Swing thread: the dialog is modal */
            javax.swing.SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    loginDialog.setVisible( true );
                }
            } );
            break;
        default:
            handleLoginResult( false, text );
            break;
        }
    }

    /**
     * Handles an entry of the player list, or its end.
     *
     * @param complete  <code>true</code> at the end of the list
     * @param line      the player line
     */
    void updateUsers( boolean complete, String line )
    {
        // The end marker switches on arrival announcements; entries before it are only recorded.
        if ( complete )
        {
            newGameActive = true;
        }
        else
        {
            handleClientJoin( line );
        }
    }

    /**
     * Handles a player line: the name, then the player's info.
     *
     * @param line  the player line
     */
    void handleClientJoin( String line )
    {
        // Splits at the first space: "alice 12 3" gives name "alice" and info "12 3"; a line with
        // no space gives an empty info.
        int index = line.indexOf( ' ' );
        String name = (index < 0) ? line : line.substring( 0, index );
        String info = (index < 0) ? "" : line.substring( index + 1 );
        onPlayerJoined( new StatsRecord( name, info ) );
    }

    void showSpectators( int count )
    {
        showStatus( "Spectators: " + count );
    }

    void showStats( StatsRecord record )
    {
        StatsRecord.record( record );
    }

    void handleInvite( String name, boolean accepted, String name2 )
    {
        showNotice( name + " " + "invites you to a game." );
    }

    void setConnected( boolean value )
    {
        connected = value;
    }

    boolean isLive()
    {
        return gameRunning;
    }

    boolean isInputLocked()
    {
        return terminated;
    }

    /**
     * True after your own setup was accepted (applyFlag) while other players are still placing;
     * endGame clears the flag.
     */
    boolean isWaitingForStart()
    {
        return gameOver && (placedCount < playerCount);
    }

    void gameOver()
    {
        gameOver = true;
    }

    boolean isInvisible()
    {
        return invisible;
    }

    String getClientId()
    {
        return securityKey;
    }

    /**
     * Called when the login dialog is closed without logging in: ends the
     * connection.
     */
    void setLoginVisible( boolean visible )
    {
        terminate( true );
        setChatRoomVisible( false );
    }

    void displayMessage( String message )
    {
        showStatus( message );
    }

    boolean isWebMenuVisible()
    {
        return webMenuVisible;
    }

    void setWebMenuVisible( boolean visible )
    {
        webMenuVisible = visible;
    }

    /**
     * Returns null before any game, and for any index outside the current playerNames.
     */
    protected String getPlayerName( short index )
    {
        String name = null;
        if ((playerNames != null) && (index < playerNames.length)
         && (index >= 0))
        {
            name = playerNames[index];
        }
        return name;
    }

    /**
     * Joins a game already under way, as a player or as a watcher. The per-game flags are reset
     * and random side images picked. The board is set up with style 8, and the chat frame is
     * configured and shown. The board loads the game state before setState switches to IN_GAME or
     * WATCHING, which attaches the game listeners.
     */
    void startGame( GameRecord state, boolean watching )
    {
        opponentTurn = false;
        String topUser = state.getInfo().getName( 0 );
        String bottomUser = state.getInfo().getName( 1 );

        // The tab title uses the first two names, for example "alice / bob".
        tabbedPane.addTab( topUser + " / " + bottomUser, gameBoard );
        tabbedPane.setSelectedComponent( gameBoard );

        playerCount = (byte) state.getInfo().getMaxPlayers();
        playerNames = new String[playerCount];
        placedCount = 0;
        breakPending = false;
        pendingDraw = false;
        opponentDisconnected = false;
        pendingBreak = false;
        pickSides();

        /* set custom rank pieces if different */
        short rank1 = ((PieceState) state.getPieceState((short) 0)).getRank();
        short rank2 = ((PieceState) state.getPieceState((short) 1)).getRank();
        // Rank images replace the random side images only when the two ranks differ, and never
        // when the image is already the other side's. Example: ranks 3 and 5 put tileImages[3] on
        // side 0, then tileImages[5] on side 1 unless it equals the new side 0. A negative rank
        // leaves that side's random image.
        if ( rank1 != rank2 )
        {
            if ((rank1 >= 0) && (tileImages[rank1] != sideImages[1]) )
            {
                sideImages[0] = tileImages[rank1];
            }

            if ((rank2 >= 0) && (tileImages[rank2] != sideImages[0]) )
            {
                sideImages[1] = tileImages[rank2];
            }
        }

        gameRunning = true;
        gameSettings = (GameOptions) state.getInfo().getSettings();
        gameBoard.setRotated( false );

        gameBoard.startGame( (byte) 8, playerCount );
        gameBoard.setTurnCount( state.getInfo().getTurnCount() );

        for ( byte i=0; i<playerCount; i++ )
        {
            playerNames[i] = state.getInfo().getName( i );
        }

        if ( watching )
        {
            // A watcher has no seat; -1 keeps own-seat code, such as getPlayerName lookups, from
            // matching a real player.
            playerIndex = -1;
        }

        gameChatFrame.giveStartingMoney( gameSettings.getStartingMoney() );

        gameBoard.setSides( (byte) gameSettings.getMode() );
        this.armies = gameBoard.getSides();
        for ( int i=0; i<playerCount; i++ )
        {
            armies[i].setShowMoved( gameChatFrame.isMarkMovedEnabled() );
            armies[i].setShowSeen( gameChatFrame.isMarkSeenEnabled() );
        }

        if ( null != frameImages[frameImages.length-1] )
        {
            gameChatFrame.setIconImage( frameImages[frameImages.length-1] );
        }
        gameChatFrame.setPlayers( playerNames, playerIndex );
        gameChatFrame.showSetup( gameSettings.isBountyEnabled() );
        gameChatFrame.setResizable( false );
        gameChatFrame.startGame();
        gameChatFrame.attachMenuBar();
        gameChatFrame.pack();
        gameChatFrame.setVisible( true );
        if ( isFullscreen() )
        {
            gameChatFrame.setExtendedState( gameChatFrame.getExtendedState() | Frame.ICONIFIED );
        }
        gameBoard.loadGame( state );
        this.setState( watching ? GameState.WATCHING
                                : GameState.IN_GAME );
        gameBoard.resetTurnTimer();
        gameBoard.drawPieces();
        playSound( 13 );

        // This reads the watching field set by setWatching, not the parameter. The elapsed game
        // time is taken off timerValue.
        if ( isWatching() )
        {
            timerValue -= state.getInfo().getElapsedTime();
        }
    }

    protected boolean isWatching()
    {
        return watching;
    }

    /**
     * Notifies a user of an event.
     *
     * @param message   the message to display
     */
    void showNotice(String message)
    {
        playSound(0);
        showStatus(message);
    }

    /**
     * A null gameId stops watching the remembered game on the server. Otherwise the id is
     * remembered while watching and cleared when not. The lobby is updated first, and when the
     * result is not watching, endGame tears down the board tab.
     */
    void setWatching( String gameId, boolean watching )
    {
        this.watching = watching;
        if ( gameId == null )
        {
            gameId = watchedGame;
            getNetworkLoader().stopWatching( gameId );
        }
        else
        {
            watchedGame = (watching ? gameId : null);
        }
        webClient.setWatchedGame( gameId, this.watching );
        if ( !this.watching )
        {
            endGame( GameOutcome.EXIT_WATCH );
        }
    }

    /**
     * The sound and status text appear only after the initial list and while in the lobby; the
     * lobby list is always updated.
     */
    protected void notifyNewGame( String message )
    {
        if ( newGameActive && (GameState.IN_CHATROOM == state) )
        {
            playSound( 1 );
            showStatus(
                    Messages.getString("NEW_GAME")
                    + ":" + " " + message );
        }
        webClient.notifyGameAdded( message );
    }

    void enableGameChat( String message )
    {
        newGameActive = true;
        gameChatFrame.setStatus( message );
    }
    void refuseBreak( String username )
    {
        breakPending = false;
        gameBoard.showTurnMessage( username + " "
                + Messages.getString("REFUSES_BREAK") );
    }

    /**
     * Moves from "requested" to "in effect": breakPending is cleared and pendingBreak set, and the
     * chat frame suspends play.
     */
    void acceptBreak( String username )
    {
        pendingBreak = true;
        breakPending = false;
        gameChatFrame.suspendForBreak();
        gameBoard.showTurnMessage( username + " "
                + Messages.getString("ACCEPTS_BREAK") );
    }

    /**
     * This object is the BreakTimer's listener; endBreak stops and drops the timer.
     */
    void startBreakTimer( int timerValue )
    {
        pendingBreak = true;
        gameChatFrame.suspendForBreak();
        breakTimer = new BreakTimer( timerValue, 1, this );
    }

    /**
     * Safe to call without a running timer. The pieces are redrawn and play resumes according to
     * whose turn it is.
     */
    void endBreak()
    {
        if ( breakTimer != null )
        {
            breakTimer.stop();
            breakTimer.showTimeout();
            breakTimer = null;
        }
        pendingBreak = false;
        gameBoard.redrawPieces();
        gameChatFrame.resumeFromBreak( gameBoard.isMyTurn() );
    }

    protected void refuseDraw( String username )
    {
        if ( pendingDraw )
        {
            pendingDraw = false;
        }
        gameBoard.showTurnMessage( username + " "
                + Messages.getString("REFUSES_DRAW") );
    }

    /**
     * Your own request echoed back by the server is ignored. Watchers only see the message on the
     * board. Players get a modal dialog, created once per login (login() discards it so it is
     * rebuilt with the new sender) and reused.
     */
    protected void requestBreak( String username, int time )
    {
        if ( this.username.equals( username ) )
        {
            return;
        }

        String message = username
                + " " + "requests a" + " "
                + time + " " + "minute break...";

        if ( ! isWatching() )
        {
            message += " " + "Click 'Accept' or 'Reject'.";
            if ( null == breakDialog )
            {
                breakDialog = new BreakDialog( getParentFrame(),
                        Messages.getString("BREAK_REQUEST"), true,
                        getNetworkLoader(), dialogFont );
            }
            breakDialog.showRequest( username, time );
            breakDialog.setVisible( true );
            breakDialog.requestFocus();
        }

        gameBoard.showTurnMessage( message );
    }

    /**
     * Same pattern as requestBreak: own offers are ignored and only players get the accept or
     * reject dialog.
     */
    protected void requestDraw( String username )
    {
        if ( this.username.equals( username ) )
        {
            return;
        }

        String message = username
                 + " " + "offers a draw...";
        if ( ! isWatching() )
        {
            message += " " + "Click 'Accept' or 'Reject'.";
            if ( null == drawDialog )
            {
                drawDialog = new DrawDialog( getParentFrame(),
                                  Messages.getString("DRAW_REQUEST"), true,
                                  getNetworkLoader(), dialogFont );
            }
            drawDialog.showRequest( username );
            drawDialog.setVisible( true );
            drawDialog.requestFocus();

        }

        gameBoard.showTurnMessage( message );
    }

    void removeGame( String gameName )
    {
        webClient.notifyGameRemoved( gameName );
    }

    /**
     * Another game in the lobby ended; the sound plays only while you are in the lobby.
     */
    void gameOver( String message )
    {
        webClient.notifyGameOver( message );
        showStatus(
                Messages.getString("GAME_OVER")
                + ":" + " " + message );
        if ( GameState.IN_CHATROOM == state )
        {
            playSound( 6 );
        }
    }

    void gameUpdated( String message )
    {
        if ( webClient != null )
        {
            webClient.notifyGameUpdated( message );
            showStatus(
                    Messages.getString("GAME_UPDATED")
                    + ":" + " " + message );
            if ( GameState.IN_CHATROOM == state )
            {
                playSound( 4 );
            }
        }
    }

    /**
     * LOSE, DRAW, WIN and GAMEWIN show a result and count a game played, and the two wins also
     * count a win. FORCED_UNJOIN and GAME_TERMINATED stop the setup countdown. Other outcomes,
     * such as EXIT_WATCH, go straight to the shared teardown. Switching to IN_CHATROOM detaches
     * the game listeners when the previous state was active. The main tab is selected before the
     * board tab is removed.
     */
    protected void endGame( GameOutcome outcome )
    {
        gameRunning = false;
        System.out.println( "Client: endGame: " + outcome.name() );
        gameOver = false;
        switch ( outcome )
        {
        case LOSE:
            gameBoard.showTurnMessage( Messages.getString("LOSE_STRING") );
            showStatus( Messages.getString("LOSE_STRING") );
            playSound( 7 );
            setGamesPlayed( getGamesPlayed() + 1 );
            break;
        case DRAW:
            gameBoard.showTurnMessage( Messages.getString("TIE_STRING") );
            showStatus( Messages.getString("TIE_STRING") );
            playSound( 5 );
            setGamesPlayed( getGamesPlayed() + 1 );
            break;
        case WIN:
        case GAMEWIN:
            gameBoard.showTurnMessage( Messages.getString("WIN_STRING") );
            showStatus( Messages.getString("WIN_STRING") );
            playSound( 2 );
            setGamesPlayed( getGamesPlayed() + 1 );
            setGamesWon( getGamesWon() + 1, true );
            break;
        case FORCED_UNJOIN:
        case GAME_TERMINATED:
            if ( setupCountdown != null )
            {
                System.out.println( "Terminting setup timer" );
                setupCountdown.stop();
                setupCountdown = null;
                System.out.println( "Terminated." );
            }
            break;
        default:
            break;
        }

        System.out.println( "clean up game chat window" );
        gameChatFrame.reset();
        System.out.println( "unjoin game" );
        webClient.setJoined( false );
        collectGarbage();
        System.out.println( "switching to chatroom" );
        setState( GameState.IN_CHATROOM );
        System.out.println( "gameboard cleanup" );
        gameBoard.clearPieces();
        System.out.println( "switch to mainpanel" );
        tabbedPane.setSelectedComponent( mainPanel );
        System.out.println( "remove gameboard" );
        tabbedPane.remove( gameBoard );
        playerIndex = -1;
        System.out.println( "exiting Client.endGame" );
    }

    void collectGarbage()
    {
        try
        {
            System.runFinalization();
            System.gc();
            if ( DebugFlags.enabled )
            {
                showStatus( "Mem: " + Runtime.getRuntime().freeMemory() +
                            "/" + Runtime.getRuntime().totalMemory() );
            }
        }
        catch (Exception e)
        {
            System.out.println( e );
        }
    }

    /**
     * Ids that are negative, beyond the loaded clips or unloaded are ignored. For example,
     * playSound(15) with ten clips loaded plays nothing.
     */
    void playSound( int clipId )
    {
        if ((sounds != null) && (clipId < sounds.length)
                && (clipId >= 0) && (sounds[clipId] != null) )
        {
            playClip( sounds[clipId] );
        }
    }

    public void playClip( Object sound )
    {
        /* play sound if one is set */
        if ( null != sound )
        {
            // Each stored clip must be an AudioClip; the cast fails otherwise.
            if ( playSounds )
            {
                ((AudioClip) sound).play();
            }
        }
    }

    /**
     * An unparsable setup (null from parse) is ignored. Otherwise it is placed on your own army
     * under boardLock, so playerIndex must be a valid seat.
     */
    void applyLoadedSetup( String data )
    {
        GameSetup setup = GameSetup.parse( data );
        if ( setup != null )
        {
            synchronized (boardLock)
            {
                armies[playerIndex].placeSetup( setup, true );
            }
            gameBoard.repaint();
            if ( gameChatFrame != null )
            {
                gameChatFrame.showSetupCard();
            }
        }
    }

    /**
     * Expects "rank player,setup", tokenized on spaces and commas. For example, "4 1,XYZ" gives
     * rank 4, player 1 and setup "XYZ", the text after the first comma. An out-of-range rank keeps
     * the player's current image. Your own placement is not counted here, because applyFlag
     * already counted it.
     */
    protected void handlePlacement( String data )
    {
        StringTokenizer parser = new StringTokenizer( data, " ," );
        int rank =Integer.parseInt( parser.nextToken() );
        byte playerIndex = Byte.parseByte( parser.nextToken() );
        /* verify correct data */
        if ((rank >= 0) && (rank < tileImages.length))
        {
            sideImages[playerIndex] = tileImages[rank];
        }
        
        /* apply other player's setup */
        if ( playerIndex != this.playerIndex )
        {
            placedCount++;
            data = data.substring( data.indexOf( ',' ) + 1 );
            GameSetup setup = GameSetup.parse( data );
            synchronized (boardLock)
            {
                armies[playerIndex].placeSetup( setup, false );
            }
        }
        // Checked after every placement, so whichever setup arrives last, yours or another
        // player's, triggers the announcement.
        if ( placedCount == playerCount )
        {
            gameBoard.postTurnMessage(
                Messages.getString("LET_COMBAT_BEGIN"), true );
        }
        gameBoard.repaint();
    }

    synchronized boolean storeSetup( String pieceSetup, String rankSetup )
    {
        return armies[playerIndex].saveSetup( pieceSetup, rankSetup );
    }

    /**
     * The result of submitSetup is stored in gameOver, and isWaitingForStart reads it. On success
     * the countdown is cancelled without abandoning, your placement is counted and the arrangement
     * is kept via setBoardSize.
     */
    protected synchronized boolean applyFlag( int arrangement )
    {
        gameOver = armies[playerIndex].submitSetup( arrangement );
        if ( gameOver )
        {
            stopSetupTimer( true );
            placedCount++;
            gameChatFrame.startGame();
            setBoardSize( arrangement );
            if ( placedCount == playerCount )
            {
                gameBoard.postTurnMessage(
                        Messages.getString("LET_COMBAT_BEGIN"), true );
            }
            else
            {
                gameBoard.showMessage(
                        Messages.getString("WAITING_FOR_OPPONENTS") );
            }
        }
        return gameOver;
    }

    /**
     * Draws random indexes into tileImages until playerCount distinct allowed ones are collected.
     * Example with two players: 5 is allowed and taken; 5 again stops the scan at position 0, not
     * 1, and is rejected; 9 is then taken. It needs at least playerCount allowed indexes, or the
     * loop keeps drawing.
     */
    private void pickSides()
    {
        int[] indexList    = new int[playerCount];
        sideImages = new Image[playerCount];
        int  i = 0;
        /* pick a distinct allowed image for every player */
        do
        {
            int     pos     = -1;
            int     flagInd = Math.abs( random.nextInt() ) % tileImages.length;
            // pos stays -1 for a disallowed index, so the pos == i test below rejects it; for an
            // allowed one, pos stops at the first duplicate or reaches i.
            if ( FlagIcon.isAllowed( flagInd ) )
            {
                for ( pos=0; (pos < i) && (indexList[pos] != flagInd); pos++ )
                {
                }
            }
            if ( pos == i )
            {
                indexList[pos] = flagInd;
                i++;
            }
        }
        while (i < playerCount);

        for ( i=0; i<indexList.length; i++ )
        {
            sideImages[i] = tileImages[indexList[i]];
        }
    }


    /**
     * Starts the setup phase of the game.
     *
     * @param message    the server message
     */
    protected void startSetup ( String message )
    {
        // Expects the tokens playerCount, boardStyle, then one name per player, setupMode,
        // setupMinutes and an optional startingMoney. For example, "2 8 alice bob 1 10" gives two
        // players on style 8, mode 1, 10 minutes and money 0. The tab title needs at least two
        // names.
        StringTokenizer parser = new StringTokenizer ( message );

        playerCount = Byte.parseByte( parser.nextToken() );
        playerNames = new String[playerCount];
        placedCount = 0;
        pendingDraw = false;
        breakPending = false;
        pendingBreak = false;
        opponentDisconnected = false;
        opponentTurn = false;
        pickSides();

        byte boardStyle = Byte.parseByte(parser.nextToken());
        // Set only for a two-player game on board style 8; other setups leave gameRunning false.
        gameRunning = (playerCount == 2) && ((byte) 8 == boardStyle);

        for ( byte i=0; i < playerCount; i++ )
        {
            playerNames[i]      = parser.nextToken();
            // playerIndex is assigned only when your own name is listed; otherwise it keeps its
            // earlier value.
            if ( playerNames[i].equals( username ) )
            {
                playerIndex = i;
            }
        }

        tabbedPane.addTab( playerNames[0] + " / " + playerNames[1], gameBoard );
        tabbedPane.setSelectedComponent( gameBoard );
        
        byte setupMode      = Byte.parseByte( parser.nextToken() );
        int  setupMinutes   = Integer.parseInt( parser.nextToken() );
        int  startingMoney = 0;
        if ( parser.hasMoreTokens() )
        {
            startingMoney = Integer.parseInt( parser.nextToken() );
        }

        gameSettings = new GameOptions( setupMode,
                                         setupMinutes,
                                         startingMoney );

        gameBoard.startGame( boardStyle, playerCount );
        gameChatFrame.giveStartingMoney( gameSettings.getStartingMoney() );

        gameBoard.setSides( setupMode );
        this.armies = gameBoard.getSides();
        for ( int i=0; i<playerCount; i++ )
        {
            armies[i].setShowMoved( gameChatFrame.isMarkMovedEnabled() );
            armies[i].setShowSeen( gameChatFrame.isMarkSeenEnabled() );
        }

        if ( null != frameImages[frameImages.length-1] )
        {
            gameChatFrame.setIconImage( frameImages[frameImages.length-1] );
        }
        // The setup card is offered only in classic two-player games.
        gameChatFrame.setSetupEnabled( gameSettings.isClassic()
                                       && (2 == playerCount) );
        gameChatFrame.setPlayers( playerNames, playerIndex );
        gameChatFrame.showSetup( gameSettings.isBountyEnabled() );
        gameChatFrame.setResizable( false );
        gameChatFrame.attachMenuBar();
        gameChatFrame.pack();
        gameChatFrame.setVisible( true );
        if ( isFullscreen() )
        {
            gameChatFrame.setExtendedState(
                    gameChatFrame.getExtendedState() | Frame.ICONIFIED );
        }

        setState( GameState.IN_SETUP );

        // The setup countdown reports back to this object as its TimerListener; applyFlag or
        // stopSetupTimer ends it.
        playSound( 13 );
        /* countdown for the setup phase */
        setupCountdown = new SetupCountdown( 5, 1, this );
    }


    protected void showBroadcast( Entity queue )
    {
        getBoardPanel().applyMove( queue );
    }

    /**
     * With stop set, the countdown is cancelled quietly. Without it, a running countdown means the
     * setup time ran out, so the game is abandoned on the server. With no countdown, nothing
     * happens.
     */
    synchronized void stopSetupTimer( boolean stop )
    {
        if ( stop && setupCountdown != null )
        {
            setupCountdown.stop();
            setupCountdown = null;
        }
        else if ( setupCountdown != null )  /* abandon game */
        {
            gameBoard.showTurnMessage( Messages.getString("TIMEXPIRED_ABANDONGAME") );
            getNetworkLoader().abandonGame();
            setupCountdown = null;
        }
    }

    /**
     * Announcements wait for the initial list to finish, while stats are recorded for every entry.
     */
    protected void onPlayerJoined( PlayerInfo info )
    {
        String username = info.getName();
        if ( newGameActive )
        {
            if ( GameState.IN_CHATROOM == state )
            {
                playSound( 14 );
            }
            showStatus( username + " "
                        + Messages.getString("ARRIVED") );
        }
        webClient.notifyPlayerJoined( info );
        StatsRecord.record( info );
    }


    void onPlayerLeft( String username )
    {
        if ( GameState.IN_CHATROOM == state )
        {
            playSound( 15 );
        }
        webClient.playerLeft( username );
    }


    protected BoardPanel getBoardPanel()
    {
        return this.gameBoard;
    }

    protected ProtocolSender getNetworkLoader()
    {
        return (networker != null) ? networker.getSender() : null;
    }


    public GameState getCurrentState()
    {
        return state;
    }

    /**
     * Detaches the game chat frame from messages, from its two network ids and from the board,
     * then resets the lobby and closes the login dialog and timers. terminated then makes later
     * terminate calls do nothing until login or showLoginDialog clears it. Clearing newGameActive
     * keeps the next user list quiet.
     */
    protected void cleanupSession()
    {
        if ( sounds[15] != null )
        {
            playSound( 15 );
        }

        if ( gameChatFrame != null )
        {
            log( "terminate: cleaning game chat room" );
            gameChatFrame.reset();
            Messages.removeListener( gameChatFrame );
            networker.removeListener( gameChatFrame, (byte) 118 );
            networker.removeListener( gameChatFrame, (byte) 89 );
            gameChatFrame = null;
            gameBoard.setGameWindow( null );
        }
        if ( webClient != null )
        {
            log( "terminate: cleaning chat room" );
            webClient.requestReset();
        }

        if ( loginDialog != null )
        {
            loginDialog.setVisible( false );
            loginDialog.dispose();
            loginDialog = null;
        }
        if ( setupCountdown != null )
        {
            setupCountdown.stop();
            setupCountdown = null;
        }
        if ( breakTimer != null )
        {
            breakTimer.stop();
            breakTimer = null;
        }
        log( "terminate: setting m_terminated to true" );
        terminated = true;
        newGameActive = false;
    }

    /**
     * Interrupts the media loader, drops the lobby only in applet mode and shuts down the
     * networker.
     */
    protected void cleanupNetwork()
    {
        if (loader != null && loader.isAlive())
        {
            try
            {
                log("Interrupting loader.");
                loader.interrupt();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if ( webClient != null && isApplet() )
        {
            webClient = null;
            System.gc();
        }

        if ( networker != null )
        {
            log( "terminate: stopping networker" );
            networker.shutdown();
            networker = null;
        }

        // A connected guest with a username sees the registration dialog in about one case out of
        // three: the remainder is between -2 and 2, so abs gives 0, 1 or 2, and only 1 qualifies.
        if ( isConnected() && !isRegistered()
                && ((null != getUsername()) && (getUsername().length() > 0))
                && (Math.abs(random.nextInt() % 3) == 1) )
        {
            (new RegistrationDialog( this )).setVisible( true );
        }
    }

    protected void terminate()
    {
        terminate(false);
    }

    protected synchronized void terminate(boolean quit, String reason)
    {
        terminate(quit);
    }

    /**
     * Does nothing once terminated is set, so repeated calls are harmless.
     */
    protected synchronized void terminate(boolean quit)
    {
        log("Client terminate().  m_terminated = " + terminated);
        if (!terminated)
        {
            if ( webClient != null )
            {
                webClient.setJoined( false );
            }
            setClientJoined(false);
            // Offline and not quitting keeps the network objects and enters STATE_RECONNECTING,
            // which shows the reconnect dialog and detaches the base listeners. Otherwise QUITTING
            // is entered before cleanupNetwork, while the lobby still exists, so setState can hide
            // it and remove the board tab.
            if ((!isConnected()) && (!quit))
            {
                cleanupSession();
                /* if we are gone off line, still attempt to reconnect */
                setState( GameState.STATE_RECONNECTING );
            }
            else
            {
                setState( GameState.QUITTING );
                cleanupSession();
                cleanupNetwork();
            }
        }
    }


    /**
     * Quits the session, then disposes the registration dialog and releases the media loader.
     */
    public void shutdown()
    {
        log("destroy()");
        terminate(true);
        if ( dialogFrame != null )
        {
            dialogFrame.setVisible( false );
            dialogFrame.dispose();
            dialogFrame = null;
        }
        loader = null;
        MediaLoader.reset();
    }

    public void onPing( long time )
    {
        log( "Ping delay: " + time );
    }

    /**
     * POSTs a plain-text report: username, version, build, applet mode, Java version, current
     * state, the line being processed when given, and the stack trace. The server's reply is read
     * and logged line by line. Any IOException is only logged, so reporting never throws.
     */
    void reportError( Exception exc, String data )
    {
        try
        {
            URL url =new URL( "http://server.example/excreport.jsp" );
            URLConnection con = url.openConnection();
            con.setDoInput( true );
            con.setDoOutput( true );
            con.setUseCaches( false );

            //Send POST output.
            OutputStream out = con.getOutputStream();
            PrintWriter writer =new PrintWriter( out );
            if ( username != null )
            {
                writer.println( "Username: " + username );
            }
            writer.println( "Version: " + getVersion() );
            writer.println( getBuildString() );
            writer.println( "Applet: " + isApplet() );
            writer.println( "Java: " + System.getProperty("java.version") );
            writer.println( "Location: " + state );
            if ( data != null )
            {
                writer.println( "Processing line: " + data );
            }
            exc.printStackTrace( writer );
            writer.flush();
            writer.close();
            
            // Read in reply.
            InputStream in =con.getInputStream();
            InputStreamReader reader =new InputStreamReader( in );
            BufferedReader breader =new BufferedReader( reader );
            String curLine =null;
            try
            {
                while ((curLine =breader.readLine()) != null)
                {
                    log( "line: " + curLine );
                }
            }
            finally
            {
                //Close open streams.
                try
                {
                    breader.close();
                    in.close();
                }
                catch (IOException exc1)
                {
                }
            }
        }
        catch (IOException exc2)
        {
            log( exc2.toString() );
        }
    }

    /**
     * A null host connects to the host the applet was loaded from. The networker is created first
     * because the lobby sender, listener registration and dialogs all depend on it. Flags are
     * reset so a fresh session can terminate again. Connection failures come out as IOException;
     * otherwise it returns true.
     */
    public boolean login( int port, String host )
    throws IOException
    {
        passwordEmailed = false;
        if ( host == null )
        {
            networker = new Networker( applet.getCodeBase().getHost(), port,
                            this );
        }
        else
        {
            networker = new Networker( host, port, this );
        }
        webClient.setSender( networker.getSender() );
        // Discarded so the next draw or break dialog is built with the new connection's sender.
        drawDialog = null;
        breakDialog = null;
        setBaseListeners( true );
        terminated = false;
        connected = false;
        leaveRequested = false;
        return true;
    }

    /**
     * Registers or removes the lobby-level handlers: messageHandler for each base id, and the
     * lobby component for its own ids when it exists.
     */
    private void setBaseListeners( boolean value )
    {
        if ( value )
        {
            log( "Adding base listener..." );
            for ( int i=0; i<baseEventIds.length; i++ )
            {
                networker.addListener( messageHandler,baseEventIds[i] );
            }
            if ( webClient != null )
            {
                for ( int i=0; i<webClientEvents.length; i++ )
                {
                    networker.addListener( webClient, webClientEvents[i] );
                }
            }
        }
        else
        {
            log( "Removing base listener..." );
            for ( int i=0; i<baseEventIds.length; i++ )
            {
                networker.removeListener( messageHandler, baseEventIds[i] );
            }
            if ( webClient != null )
            {
                for ( int i=0; i<webClientEvents.length; i++ )
                {
                    networker.removeListener( webClient, webClientEvents[i] );
                }
            }
        }
    }

    /**
     * Registers or removes serverMessageHandler for every game id, plus the game chat frame for
     * two ids; setState calls this only when entering or leaving an active state.
     */
    private void setGameListeners( boolean value )
    {
        if ( value )
        {
            log( "Adding game listener..." );
            for ( int i=0; i<gameEventIds.length; i++ )
            {
                networker.addListener( serverMessageHandler,gameEventIds[i] );
            }
            networker.addListener( gameChatFrame, (byte) 118 );
            networker.addListener( gameChatFrame, (byte) 89 );
        }
        else
        {
            log( "Removing game listener..." );
            for ( int i=0; i<gameEventIds.length; i++ )
            {
                networker.removeListener( serverMessageHandler,gameEventIds[i] );
            }
            networker.removeListener( gameChatFrame, (byte) 118 );
            networker.removeListener( gameChatFrame, (byte) 89 );
        }
    }

    /**
     * Message ids delivered straight to the lobby component.
     */
    private static final byte[] webClientEvents = new byte[] {
        102, 103, 61, 93, 123, 105
    };
    /**
     * Message ids handled by messageHandler for the whole connection. 117 also appears in
     * gameEventIds, so during a game both handlers receive it.
     */
    private static final byte[] baseEventIds = new byte[] {
        71, 65, 97, 101, 69, 99, 104, 80, 112, 81, 82, 90, 122, 88, 42, 114, 113, 117,
        119, 70, 86, 83, 36, 94, 73, 40, 41, 43, 38
    };
    private static final byte[] gameEventIds = new byte[]{
        51, 52, 53, 33, 54, 55, 68, 72, 117, 67, 66, 111, 79, 77, 75, 74, 84, 78, 76,
        116, 87, 37, 95, 115, 125, 120, 45
    };

    /**
     * Makes each state change and its listener changes in setState one step with respect to other
     * threads.
     */
    final Object stateLock = new Object();

    public ClientApplet()
    {
        this(null);
    }

    /**
     * A null applet means standalone mode. Failure of the environment setup is printed and
     * construction continues.
     */
    protected ClientApplet(JApplet applet)
    {
        this.applet    = applet;
        ClientApplet.isApplet = (applet != null);
        this.playSounds = true;
        this.boardVisible = true;
        this.extendedMode = true;
        this.stringTable  = new StringTable();

        try
        {
            Environment.initialize();
        }
        catch(Exception exc)
        {
            exc.printStackTrace();
        }
    }

    String getTableString( int id )
    {
        return stringTable.lookup( id );
    }

    public void leaveChatroom()
    {
        webClient.leaveChatroom();
    }

    public void endSession()
    {
        leaveChatroom();
    }

    /**
     * Sets the status of the client.
     *
     * @param value     a flag indicating whether or not the client is in a
     *                  state where it can join games
     */
    protected void setClientJoined(boolean value)
    {
        if (webClient != null)
        {
            webClient.setOnline(value);
        }
    }

    /**
     * Switches view mode.
     *
     * @param value         the mode to switch to
     * @param updateButton  a flag indicating whether or not to update the
     *                      menu bar
     */
    public void setDisplayMode(int value, boolean updateButton)
    {
        // Values outside 0..2 are ignored; updateButton also resets the lobby's menu bar.
        if ((value >= 0) && (value <= 2))
        {
            setDisplayMode( value );
            if ( gameBoard != null )
            {
                gameBoard.redrawDisplayMode( false );
                gameBoard.repaint();
            }
            if (updateButton)
            {
                getChatRoom().getMenuBar().reset();
            }
        }
    }

    /**
     * Switches the style of the board.
     *
     * @param value   the style to switch to
     */
    public void setBoardStyle(int value)
    {
        // Values outside 0..2 are ignored; gameBoard must exist, so this needs initialize to have
        // run.
        if ((value >= 0) && (value <= 2))
        {
            boardStyle = value;
            this.gameBoard.repaint();
        }
    }

    /**
     * Checks whether or not sound is supported.
     *
     * @return  <code>true</code> if sound is enabled;
     *          <code>false</code> otherwise
     */
    public boolean isSoundEnabled()
    {
        return playSounds;
    }

    /**
     * Tests whether or not the chat filter is enabled.
     *
     * @return  <code>true</code> if the chat filter is enabled;
     *          <code>false</code> otherwise
     */
    public boolean isChatFilterOn()
    {
        // Reports the profanity filter only; chatFilter's state is not part of this flag.
        return profanityFilter.isEnabled();
    }

    /**
     * Checks whether or not the board is visible.
     *
     * @return  <code>true</code> if the board is being displayed;
     *          <code>false</code> otherwise
     */
    public boolean isShowMap()
    {
        return boardVisible;
    }

    /**
     * Tests whether or not extended mode is enabled.
     *
     * @return  <code>true</code> if extended mode is enabled;
     *          <code>false</code> otherwise
     */
    public boolean isAnimated()
    {
        return extendedMode;
    }

    /**
     * Tests whether or not verbose mode is enabled.
     *
     * @return  <code>true</code> if verbose mode is enabled;
     *          <code>false</code> otherwise
     */
    public boolean isShowLog()
    {
        return verbose;
    }

    /**
     * Sets whether or not the board is visible.
     *
     * @param value   <code>true</code> if the board is visible;
     *                <code>false</code> otherwise
     */
    public void setShowMap(boolean value)
    {
        boardVisible = value;
    }

    /**
     * Sets the extended mode.
     *
     * @param value   <code>true</code> to enable extended mode;
     *                <code>false</code> otherwise
     */
    protected void setExtendedMode(boolean value)
    {
        extendedMode = value;
        if (webClient != null)
        {
            webClient.setAutoOpen(value);
        }
    }
    /**
     * Sets whether or not sound is supported.
     *
     * @param value <code>true</code> if sound should be enabled;
     *              <code>false</code> otherwise
     */
    protected void setSoundEnabled(boolean value)
    {
        this.playSounds = value;
    }

    /**
     * Sets the verbose mode.
     *
     * @param value   <code>true</code> to enable verbose mode;
     *                <code>false</code> otherwise
     */
    public void setShowLog(boolean value)
    {
        this.verbose = value;
    }

    /**
     * Enables and disables the chat filter.
     *
     * @param value   <code>true</code> if the chat filter should be enabled;
     *                <code>false</code> otherwise
     */
    protected void setChatFilterOn(boolean value)
    {
        profanityFilter.setEnabled(value);
    }


    /**
     * True for a language other than English, unless the country is Canada or Japan. Spanish
     * counts only for Spain. Examples: de_DE true, en_US false, fr_CA false, es_MX false, es_ES
     * true.
     */
    static boolean isLocalized()
    {
        boolean result =false;
        Locale curLocale =Locale.getDefault();
        if ( curLocale != null )
        {
            String lang =curLocale.getLanguage();
            String country =curLocale.getCountry();
            if ( ! (lang.equals(Locale.ENGLISH.toString()) ||
                    country.equals(Locale.CANADA.getCountry())   ||
                    country.equals(Locale.CANADA_FRENCH.getCountry()) ||
                    country.equals(Locale.JAPAN.getCountry())) )
            {
                if ( ! lang.equals("es") || country.equals("ES") )
                {
                    result =true;
                }
            }
        }
        return result;
    }

    /**
     * Retrieves the view mode.
     *
     * @return  the mode ID
     */
    public int getDisplayMode()
    {
        // A negative mode is replaced by 0 and kept.
        if (displayMode < 0)
        {
            displayMode = 0;
        }
        return displayMode;
    }

    /**
     * Retrieves the style of the board.
     *
     * @return  the style ID
     */
    public int getBoardStyle()
    {
        // A negative style is replaced by the army's default and kept, so later calls skip the
        // lookup.
        if (boardStyle < 0)
        {
            boardStyle = Army.getDefaultBoardStyle();
        }
        return boardStyle;
    }

    /**
     * Sets the flag style.
     *
     * @param style the style to set
     */
    public void setPlayerColor( int style )
    {
        this.playerColor = style;
    }

    /**
     * Gets the flag style.
     *
     * @return flag style
     */
    public int getPlayerColor()
    {
        return this.playerColor;
    }

    /**
     * Retrieves the image set to use.
     *
     * @return  the image set
     */
    public int getImageSet()
    {
        if ( imageSet < 0 )
        {
            imageSet = Army.getDefaultImageSet();
        }
        return imageSet;
    }

    /**
     * Sets the board images to use from the preloaded collection.
     *
     * @param value the image set to use
     */
    public void setImageSet( int value )
    {
        // Out-of-range sets are ignored. A valid one switches frameImages to that row and repaints
        // the board.
        if ( (value >= 0) && (value < pieceImages.length) )
        {
            this.frameImages = pieceImages[value];
            imageSet         = value;
            gameBoard.repaint();
        }
    }

    public boolean isFullscreen()
    {
        return false;
    }

    public void setChatRoomVisible( boolean visible )
    {
        if ( webClient != null )
        {
            webClient.setLobbyEnabled( visible );
        }
    }

    public void onVisibilityChanged( boolean visible )
    {
        setVisible( visible );
    }

    public boolean isShowPing()
    {
        return showPing;
    }

    public void setShowPing( boolean value )
    {
        showPing = value;
    }

    /** Status menu item. */
    void setStateFlag( boolean value )
    {
        setShowPing( value );
    }

    /** Chat menu item: the chat filter. */
    void setChatEnabled( boolean value )
    {
        setChatFilterOn( value );
    }

    /** Show Flags menu item: the country flags of the player list. */
    void setFlagsVisible( boolean value )
    {
        // Also switches the board visibility flag, and the static PlayerList setting affects every
        // player list.
        setShowMap( value );
        PlayerList.flagsVisible = value;
        repaint();
    }

    /** Flag menu item: the flag image set. */
    void setFlag( boolean value )
    {
        flagEnabled = value;
    }

    static boolean isFlagEnabled()
    {
        return flagEnabled;
    }

    /**
     * Stops the clip; the argument must be an AudioClip.
     */
    void preloadSound( Object sound )
    {
        ((AudioClip) sound).stop();
    }

    public int getGamesWon()
    {
        return gamesWon;
    }

    public void setGamesWon( int value, boolean playerWon )
    {
        gamesWon = value;
    }

    public int getGamesPlayed()
    {
        return gamesPlayed;
    }

    public void setGamesPlayed( int value )
    {
        gamesPlayed = value;
    }

    public void setDisplayMode( int value )
    {
        this.displayMode = value;
    }

    /**
     * Must run before most other methods, because it creates boardLock, the handlers, the filters,
     * random, the media arrays, the lobby, the tabs and the board. Filter downloads that fail are
     * ignored, leaving chatFilter with its built-in replacements and profanityFilter empty.
     */
    protected void initialize()
    {
        state         = GameState.IN_CHATROOM;

        boardLock = new Object();

        GameInfo.registerParser( (short) 0, new DefaultProtocolFactory() );

        Messages.setBundleName( "webstratego" );
        Messages.onLocaleChanged( Locale.getDefault() );


        if (messageHandler == null)
        {
            messageHandler = new MessageHandler( this );
        }

        if ( serverMessageHandler == null )
        {
            serverMessageHandler = new ServerMessageHandler( this );
        }

        loginCallback = new AccountActions( this );

        if (chatFilter == null)
        {
            chatFilter = new Translator();
            chatFilter.addReplacement("gravon", " ");
            chatFilter.addSuffixReplacement("http://www.gravon.net",
                    "http://fansite.example/game");
            chatFilter.addSuffixReplacement("http://www.gravon.de",
                    "http://fansite.example/game");

        }

        if (profanityFilter == null)
        {
            profanityFilter = new Translator();
        }

        try
        {
            URL url = new URL("http://server.example/chatfilter.txt");
            chatFilter.load(url);

            url = new URL("http://server.example/chatfilter_profane.txt");
            profanityFilter.load(url);
            // Applies the filter's current enabled value again after loading.
            profanityFilter.setEnabled( isChatFilterOn() );
        }
        catch (MalformedURLException exc)
        {
        }
        catch (IOException exc)
        {
        }

        this.random     = new Random();
        loader = MediaLoader.getInstance( this );
        pieceImages       = new Image[MediaLoader.getDefaultInstance().getPieceRows()][];
        for ( int i=0; i<pieceImages.length; i++ )
        {
            pieceImages[i] = new Image[MediaLoader.getDefaultInstance().getPieceCols()];
        }
        frameImages       = pieceImages[0];
        tileImages     = new Image[MediaLoader.getDefaultInstance().getTileCount()];



        dialogFont = new Font( "Helvetica", Font.BOLD, 14 );
        boldFont   = new Font( "Helvetica", Font.BOLD, 14 );
        titleFont  = new Font( "Helvetica", Font.BOLD, 20 );

        if ( webClient == null )
        {
            webClient = new WebClient( this );
            webClient.setAutoOpen( isAnimated() );
        }
        this.setLayout( new BorderLayout(5,0) );

        LobbyPanel lobbyPanel = new LobbyPanel( this.webClient );

        // Runs after webClient exists but before the tabs, so at startup the lobby and this panel
        // get the colors and the tabs keep defaults.
        setColorScheme( getLastTab() );

        tabbedPane = new JTabbedPane();
        mainPanel = new JPanel( new BorderLayout( 0, 0 ) );
        mainPanel.add( "Center", lobbyPanel );
        tabbedPane.addTab( "Main", mainPanel );


        gameBoard = new BoardPanel( boldFont, this );

        this.add( "Center", tabbedPane );

        setState(GameState.IN_CHATROOM);

        showStatus( getAboutText() );
    }

    /**
     * Leaving STATE_RECONNECTING for IN_CHATROOM re-attaches the base listeners. The stored
     * credentials are then submitted automatically.
     */
    void onReconnected()
    {
        setState(GameState.IN_CHATROOM);
        showLoginDialog( username, password );
    }
    void showLoginDialog()
    {
        showLoginDialog( null, null );
    }

    /**
     * Needs a networker, so login() must come first. Flags are reset so the new attempt can
     * terminate normally. A new dialog is built each time; with both credentials it submits at
     * once, otherwise it waits for input.
     */
    protected void showLoginDialog( String username, String password )
    {
        terminated = false;
        connected = false;
        networker.getPinger().addListener( this );
        setClientJoined( true );
        loginDialog = new LoginDialog2(
                loginCallback,
                getParentFrame(),
                getLightColor(),
                getDarkColor(),
                MediaLoader.getDefaultInstance().getButtonStack() );
        loginDialog.setResizable( false );
        if ((username != null) && (password != null) )
        {
            loginDialog.fillAndSubmit( username, password, true );
        }
        else
        {
            loginDialog.setVisible( true );
            loginDialog.requestFocus();
        }
    }

    String getTitle()
    {
        return this.title;
    }

    protected void onRotatorLoaded()
    {
        validate();
    }

    /**
     * Only in applet mode does loading finish by connecting. A connection failure shows an error
     * window, enters QUITTING and shuts the client down.
     */
    protected void onImagesLoaded()
    {
        showStatus( Messages.getString("IMAGE_LOADING_COMPLETE") );
        if ( webClient != null )
        {
            webClient.enableLobbyControls();
        }

        if ( isApplet() )
        {
            try //Connect to server
            {
                login( port, host ); //connect
                showLoginDialog();
            }
            catch (IOException exc2)
            {
                //show error
                new NetworkErrorFrame( isApplet );
                setState( GameState.QUITTING );
                shutdown();
            }
        }
    }

    protected WebClient getChatRoom()
    {
        return webClient;
    }


    protected GameOptions getGameSettings()
    {
        return this.gameSettings;
    }

    private boolean isActiveState ( GameState s )
    {
        return s == GameState.IN_SETUP || s == GameState.IN_GAME || s == GameState.WATCHING;
    }

    /**
     * prevState is read before the lock is taken. Entering setup, game or watching from any other
     * state attaches the game listeners, and leaving them detaches them. IN_SETUP to IN_GAME
     * changes nothing. STATE_RECONNECTING detaches the base listeners, and IN_CHATROOM after it
     * re-attaches them. The lobby is told the new state last.
     */
    protected void setState(GameState newState)
    {
        GameState prevState = state;
        synchronized( stateLock )
        {
            state = newState;
            boolean newActive = isActiveState( state );
            boolean prevActive = isActiveState( prevState );
            if ( (newActive) && !(prevActive) )
            {
                setGameListeners( true );
            }
            else if ( !(newActive) && (prevActive) )
            {
                setGameListeners( false );
            }
            if ( (state == GameState.IN_CHATROOM )
                 && (prevState == GameState.STATE_RECONNECTING) )
            {
                setBaseListeners( true );
            }
            else if ( state == GameState.STATE_RECONNECTING )
            {
                setBaseListeners( false );
            }
        }

        log( "Changing mode: " + prevState + "->" + newState );
        switch (state)
        {
            case QUITTING:
                if ( webClient != null )
                {
                    setChatRoomVisible( false );
                }
                tabbedPane.remove( gameBoard );
                // A guest gets a reminder thread only when a registration page was registered by
                // loadPages.
                if ( ! isRegistered() && ServerEntry.lookup( "REGISTRATION_PAGE" ) != null )
                {
                    (new RegistrationReminder( this )).start();
                }
                break;

            // Falls through so IN_GAME also repaints the board after announcing the start.
            case IN_GAME:
                showStatus( Messages.getString("THE_GAME_BEGINS") );
            case WATCHING:
            case IN_SETUP:

                gameBoard.repaint();
                break;

            case STATE_RECONNECTING: {
                if ( webClient != null )
                {
                    webClient.setLobbyEnabled( false );
                }
                ReconnectDialog dialog = new ReconnectDialog( parentFrame, networker, this );
                dialog.showMessage( "System",  " attempting to reconnect...");
                dialog.setVisible( true );
                dialog.requestFocus();
                break; }
            default:
                break;
        }
        if ( webClient != null )
        {
            webClient.setState( newState );
        }
    }

    JApplet getApplet()
    {
        return applet;
    }

    /**
     * Needs the applet; standalone instances have none.
     */
    public void showStatus( String message )
    {
        applet.showStatus( message );
    }


    /**
     * The first token is the vanquished player's seat. That army's pieces go back to the tray. A
     * watcher then stops watching, which ends the view through endGame.
     */
    void handleVanquished( String data )
    {
        byte playerIndex =Byte.parseByte( new StringTokenizer(data).nextToken() );
        if ( playerIndex == this.playerIndex )
        {
            showStatus( Messages.getString("YOU_HAVE_BEEN_DEFEATED") );
        }
        else
        {
            showStatus(playerNames[playerIndex] + " "
                       + Messages.getString("HAS_BEEN_VANQUISHED"));
        }

        if ( (this.armies != null) && (this.armies[playerIndex] != null) )
        {
            armies[playerIndex].returnAllToTray();
        }

        if ( isWatching() )
        {
            setWatching(null, false);
        }
        else
        {
            this.repaint();
        }
    }

    public boolean isOpponentTurn()
    {
        return opponentTurn;
    }

    void setOpponentTurn()
    {
        opponentTurn = true;
    }

    /**
     * Ignored once opponentTurn is set. When your turn starts with no movable pieces, you lose if
     * any opponent can move; otherwise the game is drawn. Either way opponentTurn is set so later
     * notices cannot repeat the declaration. A false status means your turn timed out.
     */
    protected void handleTurn( boolean status )
    {
        if ( !isOpponentTurn() )
        {
            gameBoard.setMyTurn( status );
            if ( status )
            {
                if (gameBoard.hasMovablePieces( playerIndex ))
                {
                    showStatus( "It is now your turn!" );
                    gameChatFrame.setTurnControls( status );
                }
                else if (gameBoard.opponentsCanMove())
                {
                    gameBoard.postTurnMessage(
                        Messages.getString("YOU_CANT_MOVE_YOU_LOSE"), true );
                    setOpponentTurn();
                    getNetworkLoader().declareLoss();
                }
                else
                {
                    /* neither side can move */
                    gameBoard.showTurnMessage(
                            Messages.getString("NO_ONE_CAN_MOVE_DRAW") );
                    setOpponentTurn();
                    getNetworkLoader().declareDraw();
                }
            }
            else
            {
                gameBoard.postTurnMessage(
                    Messages.getString("TIMEOUT_LOST_YOUR_TURN"), true );
                playSound( 0 );
            }
        }
    }

    void setPendingDraw( boolean value )
    {
        pendingDraw = value;
    }


    void setBreakPending( boolean value )
    {
        breakPending = value;
    }


    boolean isInBreak()
    {
        return pendingBreak;
    }

    boolean isDrawPending()
    {
        return pendingDraw;
    }

    boolean isBreakRequested()
    {
        return breakPending;
    }

    boolean isDisconnected()
    {
        return opponentDisconnected;
    }

    /**
     * Reads name and URL pairs. Affiliate parameters go first in the query: "page" becomes
     * "page?P", and "page?x=1" becomes "page?P&x=1". order counts every pair, including malformed
     * ones, so an entry keeps its position in the list.
     */
    protected void loadPages( String wpl )
    {
        String pageName = null;
        String url = null;
        StringTokenizer parser = new StringTokenizer( wpl );
        ServerEntry    curPage = null;
        int            order = 0;
        while (parser.hasMoreTokens())
        {
            try
            {
                pageName = parser.nextToken();
                url = parser.nextToken();
                if ( affiliateParams != null )
                {
                    int index = url.indexOf( '?' );
                    if ( index == -1 )
                    {
                        url += '?';
                        url += affiliateParams;
                    }
                    else
                    {
                        String existing = url.substring( index + 1 );
                        url = url.substring( 0, index + 1 );
                        url += affiliateParams;
                        url += '&';
                        url += existing;
                    }
                }

                curPage = new ServerEntry(pageName, url, order);
                log("built wpl: " + pageName + ":" + url);
                ServerEntry.register( curPage );
                log("pages size: " + ServerEntry.count());
            }
            catch (MalformedURLException exc)
            {
                exc.printStackTrace();
            }
            order++;
        }
        getChatRoom().requestRefresh();

        if ( !isRegistered() && !isPasswordEmailed() )
        {
            // For guests who were not sent a password, about half the time (abs of a remainder in
            // -1..1 equals 1) the registration dialog is launched on its own thread.
            if ( (Math.abs( random.nextInt() % 2 ) == 1) )
            {
                RegistrationDialog dialog = new RegistrationDialog( this );
                new Thread( new RegistrationLauncher( this, dialog ), "WSREG" ).start();
            }

            getChatRoom().setLobbyEnabled( true );
        }
    }

    /**
     * Prints only when debug output is enabled.
     */
    protected static void log( String message )
    {
        if ( DebugFlags.enabled )
        {
            System.out.println( message );
        }
    }
}
