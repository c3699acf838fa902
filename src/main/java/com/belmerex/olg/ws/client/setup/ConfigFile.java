package com.belmerex.olg.ws.client.setup;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import game.ClientMenuBar;
import game.Units;

/**
 * Represents the data contained in the gzipped config file.
 * Each item is on its own line, in this order:
 *
 * <PRE>
 * (ignored line)
 * AUTO for auto login, otherwise a blank
 * user name
 * password
 * server host
 * server port
 * display mode
 * games played
 * player color
 * show chat (1 or 0)
 * last tab
 * selected tab
 * show ping (1 or 0)
 * games won
 * show log (1 or 0)
 * show map (1 or 0)
 * sound on (1 or 0)
 * </PRE>
 */
public class ConfigFile {

  private String userName;
  private String password;

  private String serverHost = null;
  private int serverPort;

  private boolean autoLogin;
  private int displayMode, gamesPlayed, gamesWon, playerColor, lastTab,
      selectedTab;

  private boolean showChat;
  private boolean showPing;
  private boolean showLog;
  private boolean showMap;
  private boolean soundOn;

  private String fileName;

  public ConfigFile() {
    password = null;
    userName = null;
    autoLogin = false;
    serverPort = -1;
    displayMode = 0;
    gamesPlayed = 0;
    gamesWon = 0;
    playerColor = 0;
    showChat = true;
    showPing = true;
    showLog = true;
    showMap = true;
    soundOn = true;
    lastTab = 0;
    selectedTab = -1;
  }

  public ConfigFile(String fileName) throws IOException {
    this();
    this.fileName = fileName;
    load();
  }

  public void setFileName(String fn) {
    this.fileName = fn;
  }

  public void load() throws IOException {
    if (this.fileName != null) {
      readFile(this.fileName);
    }
  }

  public void save() throws IOException {
    if (fileName != null) {
      writeFile(fileName);
    }
  }

  void readFile(String fileName) throws java.io.IOException {
    // Reset the settings to their defaults before reading in new data.
    resetDefaults();

    FileInputStream fis = new FileInputStream(fileName);
    GZIPInputStream gis = new GZIPInputStream(fis);
    BufferedReader br = new BufferedReader(new InputStreamReader(gis));
    // Parse file.
    try {

      String line = br.readLine();
      autoLogin = "AUTO".equalsIgnoreCase(br.readLine());

      userName = br.readLine();
      password = br.readLine();
      serverHost = br.readLine();
      serverPort = Integer.parseInt(br.readLine());

      // Read in display mode, games played and player color. Each of the
      // following values is optional; a missing line keeps the default.
      line = br.readLine();
      if (line != null) {
        displayMode = Math.max(0, Integer.parseInt(line));
      }
      line = br.readLine();
      if (line != null) {
        gamesPlayed = Math.max(0, Integer.parseInt(line));
      }
      line = br.readLine();
      if (line != null) {
        playerColor = Math.max(0, Integer.parseInt(line));
      }
      // Read in show chat (non-zero is true).
      line = br.readLine();
      if (line != null) {
        showChat = Math.max(0, Integer.parseInt(line)) > 0;
      }
      // Read last and selected tabs.
      line = br.readLine();
      if (line != null) {
        lastTab = Math.max(0, Integer.parseInt(line));
      }
      line = br.readLine();
      if (line != null) {
        selectedTab = Math.max( -1, Integer.parseInt(line));
      }
      // Read in show ping (non-zero is true).
      line = br.readLine();
      if (line != null) {
        showPing = Math.max(0, Integer.parseInt(line)) > 0;
      }
      line = br.readLine();
      if (line != null) {
        gamesWon = Math.max(0, Integer.parseInt(line));
      }
      // Read in show log (non-zero is true).
      line = br.readLine();
      if (line != null) {
        showLog = Math.max(0, Integer.parseInt(line)) > 0;
      }
      // Read in show map (non-zero is true).
      line = br.readLine();
      if (line != null) {
        showMap = Math.max(0, Integer.parseInt(line)) > 0;
      }
      // Read in sound on (non-zero is true).
      line = br.readLine();
      if (line != null) {
        soundOn = Math.max(0, Integer.parseInt(line)) > 0;
      }
    }
    // If non integer value is found, quit setting values.
    catch (NumberFormatException nfe) {}
    // Clean up.
    finally {
      br.close();
    }
  }

  private void resetDefaults() {
    gamesPlayed = 0;
    gamesWon = 0;
    playerColor = ClientMenuBar.getLanguage().ordinal();
    displayMode = Units.getDefaultMode();

    showChat = true;
    showPing = true;
    showLog = true;
    showMap = true;
    soundOn = true;
    lastTab = 0;
    selectedTab = -1;
  }

  void writeFile(String fileName) throws java.io.IOException {
    FileOutputStream fos = new FileOutputStream(fileName);
    GZIPOutputStream gos = new GZIPOutputStream(fos);
    PrintWriter pw = new PrintWriter(gos);

    pw.println("");

    pw.println( (autoLogin ? "AUTO" : " "));
    pw.println( (null != userName ? userName : ""));
    pw.println( (null != password ? password : ""));
    pw.println( (null != serverHost ? serverHost : ""));
    pw.println(serverPort);
    pw.println(displayMode);
    pw.println(gamesPlayed);

    pw.println(playerColor);
    pw.println( (showChat ? 1 : 0));

    pw.println(lastTab);
    pw.println(selectedTab);
    pw.println( (showPing ? 1 : 0));
    pw.println(gamesWon);

    pw.println( (showLog ? 1 : 0));
    pw.println( (showMap ? 1 : 0));
    pw.println( (soundOn ? 1 : 0));

    // Clean up.
    pw.close();
    if (pw.checkError()) {
      throw new IOException("Can't write " + fileName);
    }
  }

  // Accessors and mutators.
  public String getUserName() {
    return userName;
  }

  public String getPassword() {
    return password;
  }

  public boolean isAutoLogin() {
    return autoLogin;
  }

  public String getServerHost() {
    return serverHost;
  }

  public int getServerPort() {
    return serverPort;
  }

  public int getDisplayMode() {
    return displayMode;
  }

  public int getGamesPlayed() {
    return gamesPlayed;
  }

  public int getGamesWon() {
    return gamesWon;
  }

  public int getPlayerColor() {
    return playerColor;
  }

  public int getLastTab() {
    return lastTab;
  }

  public boolean isShowChat() {
    return showChat;
  }

  public int getSelectedTab() {
    return selectedTab;
  }

  public boolean isShowPing() {
    return showPing;
  }

  public boolean isShowLog() {
    return showLog;
  }

  public boolean isShowMap() {
    return showMap;
  }

  public boolean isSoundOn() {
    return soundOn;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setAutoLogin(boolean autoLogin) {
    this.autoLogin = autoLogin;
  }

  public void setServerHost(String serverHost) {
    this.serverHost = serverHost;
  }

  public void setServerPort(int serverPort) {
    this.serverPort = serverPort;
  }

  void setDisplayMode(int displayMode) {
    this.displayMode = displayMode;
  }

  void setGamesPlayed(int gamesPlayed) {
    this.gamesPlayed = gamesPlayed;
  }

  void setGamesWon(int gamesWon) {
    this.gamesWon = gamesWon;
  }

  void setPlayerColor(int playerColor) {
    this.playerColor = playerColor;
  }

  void setShowChat(boolean showChat) {
    this.showChat = showChat;
  }

  void setShowPing(boolean showPing) {
    this.showPing = showPing;
  }

  void setShowLog(boolean showLog) {
    this.showLog = showLog;
  }

  void setShowMap(boolean showMap) {
    this.showMap = showMap;
  }

  void setSoundOn(boolean soundOn) {
    this.soundOn = soundOn;
  }

  void setLastTab(int lastTab) {
    this.lastTab = lastTab;
  }

  void setSelectedTab(int selectedTab) {
    this.selectedTab = selectedTab;
  }

}
