package com.belmerex.olg.ws.client.setup;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import game.MainWindow;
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
 * sound enabled (1 or 0)
 * color scheme
 * selected flag
 * show ping (1 or 0)
 * games won
 * show log (1 or 0)
 * show map (1 or 0)
 * chat filter enabled (1 or 0)
 * </PRE>
 */
public class ConfigFile {

  private String userName;
  private String password;

  private String serverHost = null;
  private int serverPort;

  private boolean autoLogin;
  private int displayMode, gamesPlayed, gamesWon, playerColor, colorScheme,
      selectedFlag;

  private boolean soundEnabled;
  private boolean showPing;
  private boolean showLog;
  private boolean showMap;
  private boolean chatFilterEnabled;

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
    soundEnabled = true;
    showPing = true;
    showLog = true;
    showMap = true;
    chatFilterEnabled = true;
    colorScheme = 0;
    selectedFlag = -1;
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
      // Read in sound enabled (non-zero is true).
      line = br.readLine();
      if (line != null) {
        soundEnabled = Math.max(0, Integer.parseInt(line)) > 0;
      }
      // Read color scheme and selected flag.
      line = br.readLine();
      if (line != null) {
        colorScheme = Math.max(0, Integer.parseInt(line));
      }
      line = br.readLine();
      if (line != null) {
        selectedFlag = Math.max( -1, Integer.parseInt(line));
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
      // Read in chat filter enabled (non-zero is true).
      line = br.readLine();
      if (line != null) {
        chatFilterEnabled = Math.max(0, Integer.parseInt(line)) > 0;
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
    playerColor = MainWindow.getLanguage().ordinal();
    displayMode = Units.getDefaultMode();

    soundEnabled = true;
    showPing = true;
    showLog = true;
    showMap = true;
    chatFilterEnabled = true;
    colorScheme = 0;
    selectedFlag = -1;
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
    pw.println( (soundEnabled ? 1 : 0));

    pw.println(colorScheme);
    pw.println(selectedFlag);
    pw.println( (showPing ? 1 : 0));
    pw.println(gamesWon);

    pw.println( (showLog ? 1 : 0));
    pw.println( (showMap ? 1 : 0));
    pw.println( (chatFilterEnabled ? 1 : 0));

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

  public int getColorScheme() {
    return colorScheme;
  }

  public boolean isSoundEnabled() {
    return soundEnabled;
  }

  public int getSelectedFlag() {
    return selectedFlag;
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

  public boolean isChatFilterEnabled() {
    return chatFilterEnabled;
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

  void setSoundEnabled(boolean soundEnabled) {
    this.soundEnabled = soundEnabled;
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

  void setChatFilterEnabled(boolean chatFilterEnabled) {
    this.chatFilterEnabled = chatFilterEnabled;
  }

  void setColorScheme(int colorScheme) {
    this.colorScheme = colorScheme;
  }

  void setSelectedFlag(int selectedFlag) {
    this.selectedFlag = selectedFlag;
  }

}
