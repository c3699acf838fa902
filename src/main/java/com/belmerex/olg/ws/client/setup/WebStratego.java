package com.belmerex.olg.ws.client.setup;

import com.belmerex.util.BrowserException;
import com.belmerex.util.BrowserLauncher;
import com.belmerex.util.Messages;
import com.belmerex.util.OperatingSystem;
import com.belmerex.util.jni.JNILib;
import com.belmerex.util.jni.Registry;
import com.belmerex.util.jni.Security;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import game.AccountPreferencesDialog;
import game.ClientApplet;
import game.ImageButton;
import game.LoginDialog2;
import game.MainWindow;
import game.MediaLoader;
import game.MenuSection;
import game.NetworkErrorFrame;
import game.GameState;
import game.ServerDialog;
import game.ServerEntry;
import game.WebClient;

public class WebStratego
    extends ClientApplet {

  protected static JFrame mainFrame;
  protected static MainWindow menuBar;
  protected static JMenuItem accountMenuItem;

  protected static WebStratego game;
  protected static boolean connected;
  protected static boolean soundEnabled = true;
  protected static JTextField statusField;

  // Bottom panel components.
  protected static JPanel bottomPanel;
  protected static JPanel controlPanel;
  protected static ImageButton connectButton;
  protected static JTextField pingField;

  protected static String configDir = ".";
  protected static String configFileName = "param.cfg";

  protected static ConfigFile config = null;
  protected Dimension windowSize;

  protected static ServerDialog serverDialog;
  protected static AccountPreferencesDialog accountDialog;
  protected final Random random;

  public WebStratego() {

    // Base field setup
    parentFrame = mainFrame;
    random = new Random();
    toolkit = Toolkit.getDefaultToolkit();

    // Initialization
    initialize();

    // Look up the affiliate registry key (Windows only)
    log("Preparing to search for affiliate reg key...");
    if (OperatingSystem.isWindows()) {
      try {
        JNILib.load();
        securityKey = Security.getSecurityKey();
        int i = Registry
          .openKey(
            Registry.HKEY_LOCAL_MACHINE,
            "SOFTWARE\\Digital River\\SoftwarePassport\\Belmerex Corporation\\Belmerex WebStratego\\0");
        log("key: " + i);
        String s = Registry.getValue(i, "BuyURL");
        log("val: " + s);
        Registry.closeKey(i);
        JNILib.unload();

        if (null != s) {
          int loc = s.indexOf("affiliate=");
          affiliateParams = loc > 0 ? "item=13884-1&" + s.substring(loc) : null;
        }
      } catch (Throwable t) {
        t.printStackTrace();
        log(t.getMessage());
      }
    }
    loader.start();
    windowSize = new Dimension(750, 670);
  }

  @Override
  public void onImagesLoaded() {
    log("sa: GRAPHICS LOADED");
    mainFrame.setIconImage(frameImages[0]);

    String[] sounds = new String[] {
        "CoolGame.au",
        "LetsRock.au",
        "ThisRocks.au",
        "applause.au",
        "Thudclap.au"
        };

    if (0 == Math.abs((random.nextInt() % 30))) {
      playSound(sounds[Math.abs(random.nextInt()) % sounds.length]);
    }

    super.onImagesLoaded();
    menuBar.setSectionEnabled(MenuSection.HELP, true);
    game.showStatus(Messages.getString("INITIAL_SA_STATUS"));

  }

  @Override
  public boolean login(int port, String serverHost) {
    try {
      super.login(port, serverHost);
      connected = true;
      showStatus(getAboutText());
      loginDialog = new LoginDialog2(loginCallback, getParentFrame(),
                                     ClientApplet.getLightColor(),
                                     ClientApplet.getDarkColor(),
                                     MediaLoader.getDefaultInstance().
                                     getButtonStack());
      loginDialog.setResizable(false);

      if (config.isAutoLogin()) {
        loginDialog.fillAndSubmit(config.getUserName(), config.getPassword());
      }
      loginDialog.setVisible(true);
    }
    catch (java.io.IOException ioe) {
      new NetworkErrorFrame(isApplet);
      connected = false;
    }
    return connected;
  }

  @Override
  public void setChatRoomVisible(boolean visible) {
    connected = visible;
    super.setChatRoomVisible(visible);
    pingField.setForeground(connected ? Color.green.darker() : Color.red);
    pingField.setText(connected ? Messages.getString("CONNECTED") :
                      Messages.getString("NOTCONNECTED"));
    connectButton.setEnabled(!connected);
  }

  @Override
  public void showStatus(String status) {
    statusField.setText(status);
  }

  @Override
  public void onPing(long ping) {
    super.onPing(ping);
    if (ping < 500) {
      pingField.setForeground(Color.green.darker());
    }
    else if (ping < 1000) {
      pingField.setForeground(Color.yellow.darker());
    }
    else {
      pingField.setForeground(Color.red.darker());
    }
    String pingValue = Long.toString( (ping));

    if (ping == 0) {
      pingValue = "<1";
    }
    pingField.setText("PING: " + pingValue + "ms");
  }

  @Override
  public void onVisibilityChanged(boolean visible) {
    super.onVisibilityChanged(visible);

    repaint();
  }

  public static void setupMenu() {

    menuBar = game.getChatRoom().getMenuBar();

    mainFrame.setJMenuBar(menuBar);
    menuBar.setSectionEnabled(MenuSection.HELP, false);
    menuBar.setSectionEnabled(MenuSection.WEBPAGES, false);

    // Preferences Menu.
    JMenuItem serverMenuItem =
        menuBar.addItem(MenuSection.PREFS,
                        new JMenuItem(Messages.getString("SERVER")));
    serverMenuItem.addActionListener(new ServerDialogAction());
    accountMenuItem =
        menuBar.addItem(MenuSection.PREFS,
                        new JMenuItem(Messages.getString("USERACCOUNT")));
    accountMenuItem.addActionListener(new AccountDialogAction());

  }

  @Override
  public void setBackground(Color c) {
    super.setBackground(c);
    mainFrame.setBackground(c);
    if (bottomPanel != null) {
      bottomPanel.setBackground(c);
    }
    if (controlPanel != null) {
      controlPanel.setBackground(c);
    }
  }

  public static void main(String argv[]) {

    System.out.println("Multiplayer WebStratego " + ClientApplet.getVersion() +
                       " " + 1030200703);

    // Command line options.
    for (int i = 0; i < argv.length; i++) {
      if (argv[i].charAt(0) == '-') {
        switch (argv[i].charAt(1)) {
          case 'd':
            configDir = argv[i].substring(2);
            if ('"' == configDir.charAt(0)) {
              configDir = configDir.substring(1, configDir.length() - 1);
            }
            break;
        }
      }
    }
    // Create frame.

    mainFrame = new JFrame("Brightfield WebStratego");
    // Create some fields for the bottom panel.
    statusField = new JTextField();
    statusField.setFont(new Font("Helvetica", Font.PLAIN, 11));
    pingField = new JTextField(13);

    // Default server settings.
    port = 2223;
    serverHost = "webstratego.brightfield.example";

    serverDialog = new ServerDialog(mainFrame, true, port, serverHost);
    accountDialog = new AccountPreferencesDialog(mainFrame, true,
                                                 false, true);
    serverDialog.setResizable(false);
    accountDialog.setResizable(false);

      try {
          config = new ConfigFile(configDir + "/" + configFileName);
          port = config.getServerPort();
          serverHost = config.getServerHost();
      }
      catch (java.io.IOException ioe) {
        // On an exception here, show the user the setup dialogs.

        config = new ConfigFile();
        config.setFileName(configDir + "/" + configFileName);
        serverDialog.setEditable(false);
        accountDialog.setCancelEnabled(false);
        SetupDialog.showSetup(mainFrame, accountDialog, serverDialog);
        serverDialog.setEditable(true);
        accountDialog.setCancelEnabled(true);
        port = serverDialog.getPort();
        config.setServerPort(port);

        serverHost = serverDialog.getHost();
        config.setServerHost(serverHost);

        config.setAutoLogin(accountDialog.isAutoLogin());
        config.setUserName(accountDialog.getUsername());
        config.setPassword(accountDialog.getPassword());

        saveConfig();
      }

    game = new WebStratego();

    String connectLabel = Messages.getString("CONNECT");
    connectButton =
        new ImageButton(MediaLoader.getDefaultInstance().getButtonStackSmall(),
                        connectLabel);
    connectButton.addActionListener(new ConnectAction());

    setupMenu();

    game.setChatRoomVisible(connected);

    bottomPanel = new JPanel();
    controlPanel = new JPanel();
    controlPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

    controlPanel.add(connectButton);
    controlPanel.add(pingField);
    bottomPanel.setLayout(new BorderLayout(10, 10));
    bottomPanel.add("Center", statusField);
    bottomPanel.add("East", controlPanel);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    // Put it together.
    mainFrame.setLayout(new BorderLayout(5, 10));

    // Use a scroll pane when the screen is too small for the game.
    if (screenSize.height >= game.getPreferredSize().height &&
        screenSize.width >= game.getPreferredSize().width) {
      mainFrame.add("Center", game);
      mainFrame.add("South", bottomPanel);
    }
    else {
      JScrollPane jsp = new SizedScrollPane();
      JPanel p = new JPanel(new BorderLayout());
      p.add("Center", game);
      p.add("South", bottomPanel);
      jsp.setViewportView(p);
      mainFrame.add("Center", jsp);
    }

    statusField.setEditable(false);
    pingField.setEditable(false);
    mainFrame.setBackground(ClientApplet.getLightColor());

    mainFrame.pack();
    mainFrame.setLocation( (screenSize.width - mainFrame.getSize().width) >> 1,
                          (screenSize.height - mainFrame.getSize().height) >>
                          1);
    mainFrame.addWindowListener(new WindowHandler());

    MainWindow.setLanguage(config.getPlayerColor());
    game.setDisplayMode(config.getDisplayMode());
    mainFrame.setVisible(true);
    game.getChatRoom().setMenuVisible(false);
  }

  @Override
  public int getPlayerColor() {
    playerColor = config.getPlayerColor();
    return playerColor;
  }

  @Override
  public int getGamesWon() {
    gamesWon = config.getGamesWon();
    return gamesWon;
  }

  @Override
  public int getGamesPlayed() {
    gamesPlayed = config.getGamesPlayed();
    return gamesPlayed;
  }

  @Override
  public int getDisplayMode() {
    displayMode = config.getDisplayMode();
    return displayMode;
  }

  @Override
  public boolean isSoundEnabled() {
    playSounds = config.isSoundEnabled();
    return playSounds;
  }

  @Override
  public boolean isShowPing() {
    return config.isShowPing();
  }

  @Override
  public boolean isShowLog() {
    return config.isShowLog();
  }

  @Override
  public boolean isChatFilterOn() {
    return config.isChatFilterEnabled();
  }

  @Override
  public boolean isShowMap() {
    return config.isShowMap();
  }

  @Override
  public int getSelectedTab() {
    selectedTab = config.getSelectedFlag();
    return selectedTab;
  }

  @Override
  public int getLastTab() {
    lastTab = config.getColorScheme();
    return lastTab;
  }

  @Override
  public void setBoardSize(int flag) {
    super.setBoardSize(flag);
    config.setSelectedFlag(flag);
    saveConfig();
  }

  @Override
  public void setGamesWon(int gamesWon, boolean playerWon) {
    config.setGamesWon(gamesWon);
    super.setGamesWon(gamesWon, playerWon);
    saveConfig();
  }

  @Override
  public void setGamesPlayed(int gamesPlayed) {
    super.setGamesPlayed(gamesPlayed);
    config.setGamesPlayed(gamesPlayed);
    saveConfig();
  }

  @Override
  public void setPlayerColor(int playerColor) {

    super.setPlayerColor(playerColor);
    config.setPlayerColor(playerColor);
    saveConfig();
  }

  @Override
  public void setDisplayMode(int displayMode) {
    super.setDisplayMode(displayMode);
    config.setDisplayMode(displayMode);
    saveConfig();
  }

  @Override
  public void setSoundEnabled(boolean soundOn) {
    super.setSoundEnabled(soundOn);
    // Keep the static flag used by playSound() in sync.
    WebStratego.soundEnabled = soundOn;
    showStatus(Messages.getString("SOUND") + " " +
               Messages.getString(soundOn ? "ENABLED" : "DISABLED"));
    config.setSoundEnabled(soundOn);
    saveConfig();
  }

  @Override
  public void setShowPing(boolean showPing) {
    super.setShowPing(showPing);
    pingField.setVisible(showPing);
    controlPanel.revalidate();
    config.setShowPing(showPing);
    saveConfig();
  }

  @Override
  public void setShowLog(boolean showLog) {
    super.setShowLog(showLog);
    config.setShowLog(showLog);
    saveConfig();
  }

  @Override
  protected void setChatFilterOn(boolean chatFilterEnabled) {
    super.setChatFilterOn(chatFilterEnabled);
    config.setChatFilterEnabled(chatFilterEnabled);
    saveConfig();
  }

  @Override
  public void setShowMap(boolean showMap) {
    super.setShowMap(showMap);
    config.setShowMap(showMap);
    saveConfig();
  }

  @Override
  public void setColorScheme(int colorScheme) {
    super.setColorScheme(colorScheme);
    config.setColorScheme(colorScheme);
    saveConfig();
  }

  protected static void saveConfig() {
    try {
      config.save();
    }
    catch (java.io.IOException ioe) {
      statusField.setText("ERROR: Can't save config file.");
    }
  }

  @Override
  protected void openUrl(String url, boolean restrictApplet) {
    openUrl(url, restrictApplet, "_blank");
  }

  /**
   * This opens the web page specified by the URL in a browser.
   *
   * @param url The web page URL.
   * @param restrictApplet - NOT USED!
   * @param target - NOT USED!
   */
  @Override
  protected void openUrl(String url, boolean restrictApplet,
                         String target) {
    playSound("505.au");

    try {
      BrowserLauncher.launch(url, false);
    }
    catch (BrowserException e) {
      JOptionPane.showMessageDialog( this, e.getMessage(),
                                     "Browser Error",
                                     JOptionPane.ERROR_MESSAGE);
    }


  }

  /**
   * Access a web page and show status messages.
   */
  public boolean accessWebPage(ServerEntry e) {
    return accessWebPage(e, null, "Accessing web page...", "",
                         "Could not access web page.", null);
  }

  /**
   * Access a web page and show status messages.
   * The page is opened in the browser; the target is not used.
   */
  @Override
  public boolean accessWebPage(ServerEntry e, String target, String startStatus,
                               String successStatus, String failureStatus,
                               String extraParams) {
    boolean success = true;

    if (null != startStatus) {
      showStatus(startStatus);
    }

    if (null != e) {
      playSound("505.au");
      try {
        String urlString = e.getUrl();
        if (extraParams != null) {
          urlString += extraParams;
        }
        BrowserLauncher.launch(urlString, false);
      }
      catch (BrowserException e2) {
        success = false;
        JOptionPane.showMessageDialog( this, e2.getMessage(),
                                       "Browser Error",
                                       JOptionPane.ERROR_MESSAGE);

      }
    }

    String finalStatus = success ? successStatus : failureStatus;
    if (null != finalStatus) {
      showStatus(finalStatus);
    }
    return success;
  }

  @Override
  public WebClient getChatRoom() {
    return super.getChatRoom();
  }

  @Override
  public void setState(GameState state) {
    super.setState(state);
  }

  @Override
  public void playClip(Object obj) {
    if (playSounds) {
      playSound(obj.toString());
    }
  }

  protected static void playSound(String sound) {
    if (sound != null) {
      if (soundEnabled) {
        ClassLoader loader = WebStratego.class.getClassLoader();
        try {
          String sndPath = sound;
          if (!sndPath.startsWith(MediaLoader.getSoundDir())) {
            sndPath = MediaLoader.getSoundDir() + sndPath;
          }
          AudioClip clip = Applet.newAudioClip(loader.getResource(sndPath));
          clip.play();
        }
        catch (Throwable t) {
          t.printStackTrace();
        }
      }
    }
  }

  @Override
  public void shutdown() {
    terminated = true;      // before the socket closes: the Reader's terminate() must not clean up Swing under the lock
    endSession();
    mainFrame.setVisible(false);
    mainFrame.dispose();
    try {
      log("Delay..");
      Thread.sleep(500);
    }
    catch (InterruptedException ie) {}

    System.exit(0);
  }

  /**
   * Ends the online session if connected.
   */
  public void endSession() {
    if (connected) {
      if (game.getChatRoom() != null) {
        game.getChatRoom().setLobbyEnabled(false);
        game.getChatRoom().requestReset();
      }
      try {
        game.getNetworkLoader().close();
      }
      catch (Exception ce) {}

      game.showStatus("Terminating WebStratego.  Thanks for playing!");

      if (game.loginDialog != null) {
        game.loginDialog.dispose();
      }

      game.terminated = true;
      game.onVisibilityChanged(true);
      game.setChatRoomVisible(false);
    }
  }
}
