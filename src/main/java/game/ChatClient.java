package game;

import java.awt.Color;
import java.awt.datatransfer.Clipboard;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Observable;
import java.util.StringTokenizer;

import com.belmerex.util.LocaleListener;
import com.belmerex.util.Messages;
import com.belmerex.util.StringUtil;

/**
 * A chat client. It sends text to the chat server through a ProtocolSender,
 * keeps the list of ignored users, keeps the private chat windows and reports
 * everything that happens to its observers as TaggedValue events.
 */
public abstract class ChatClient extends Observable implements LocaleListener, ResultListener {
    /**
     * Counts every message passed to onEvent, public and private alike.
     */
    protected int eventCount = 0;

    /**
     * Keys are ignored user names; the value is only a placeholder. Hashtable rejects null, so a
     * null name throws.
     */
    protected final Hashtable ignoredUsers = new Hashtable();
    /**
     * Player name to the Long time in milliseconds of the last buzz sendRateLimited let through.
     */
    protected final Hashtable lastSentTimes = new Hashtable();
    protected boolean admin = false;

    protected PlayerInfo ownInfo;

    private CommandHistory history;

    /**
     * Starts true, so an incoming private message opens a window unless this is turned off.
     */
    private boolean autoOpen = true;
    // Shared clipboard
    public static Clipboard clipboard = null;

    /**
     * Sender name to PrivateChatWindow. Each window here is also registered as an observer, so
     * every event fired by this client reaches it.
     */
    private HashMap windows = new HashMap();

    /**
     * Registers for locale changes, which onLocaleChanged passes on to observers as event 1.
     */
    public ChatClient() {
        Messages.addListener(this);
        history = new CommandHistory();
    }
    /** Should a private chat window open if the user receives a message from
     * someone who has no window yet?
     *
     * @param autoOpen true if such windows should be opened automatically.
     *
     */
    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
    }
    public CommandHistory getHistory() {
        return history;
    }
    /**
     * The sender used to talk to the chat server.
     */
    protected ProtocolSender connection;
    /**
     * An object that can connect to the chat server and send information.
     *
     * @param connection a ProtocolSender to send data to the chat server.
     */
    public void setSender(ProtocolSender connection) {
        this.connection = connection;
    }
    /**
     * Called when the locale changes to a different language or country.
     *
     */
    public void onLocaleChanged(Locale locale) {
        fireEvent(1, locale);
    }
    /**
     * Asks the observers to refresh their state and display.
     *
     */
    public void requestRefresh() {
        notifyEvent(44);
    }
    /**
     * Enables the lobby's controls.
     *
     */
    public void enableLobbyControls() {
        notifyEvent(90);
    }
    /**
     * Asks the observers to show the About dialog.
     *
     */
    public void showAbout() {
        notifyEvent(30);
    }
    public void setOnline(boolean priv) {
        fireEvent(29, new Boolean(priv));
    }
    public void onResult(GameInfo info) {
        fireEvent(2, info);
    }
    /**
     * Asks the server for the GameInfo of the named game.
     *
     */
    public void requestGameInfo(String gameName) {
        sendText(gameName, false);
    }
    /**
     * Set by sendText and cleared by onGameInfo after event 12 has been delivered.
     */
    protected boolean active;
    /**
     * Send text to the server.
     * @param text a String containing the message text.
     * @param pub the value to store as the active flag.
     *
     */
    public void sendText(String text, boolean pub) {
        active = pub;
        // connection must have been set with setSender first; it is not checked for null.
        connection.sendRaw(text);
    }
    /**
     * Reports the GameInfo for the given key and clears the active flag.
     *
     * @param line the game's line, parsed into the GameInfo.
     */
    protected void onGameInfo(String line) {
        // The event goes out before active is cleared, so observers handling event 12 still see
        // isActive() return true.
        fireEvent(12, GameInfo.getOrCreate(line));
        active = false;
    }
    public boolean isActive() {
        return active;
    }
    public void setAutoJoin(boolean setting) {
        fireEvent(3, new Boolean(setting));
    }
    /**
     * Enables or disables the lobby.
     * @param setting a boolean indicating if the lobby should be enabled.
     *
     */
    public void setLobbyEnabled(boolean setting) {
        fireEvent(27, new Boolean(setting));
    }
    /**
     * Reports a game added to the game list.
     * @param gameName the name of the new game.
     *
     */
    public void notifyGameAdded(String gameName) {
        fireEvent(6, gameName);
    }
    /**
     * Notifies a particular event with a payload of null.
     *
     * @param which the number of the event to notify.
     */
    protected void notifyEvent(int which) {
        fireEvent(which, null);
    }

    /**
     * Notifies the observers of this client that something has happened.
     *
     * @param which the number of the event being sent.
     * @param value the payload of the event.
     */
    protected void fireEvent(int which, Object value) {
        // Observable.notifyObservers does nothing unless the changed flag is set, and it clears
        // the flag again, so every event needs this call.
        setChanged();
        notifyObservers(new TaggedValue(which, value));
    }
    /**
     * Asks the observers to reset the state of the game.
     */
    public void requestReset() {
        notifyEvent(4);
    }
    /**
     * Do a room change. Get the name of the room we're going to from the
     * param.
     */
    public void playerLeft(String param) {
        PlayerInfo.forget(param);
        fireEvent(7, param);
    }

    public void notifyIdle(String player, short minutes) {
        fireEvent(36, new Object[] {player, new Short(minutes)});
    }

    public void notifyMarked(String player, boolean marked) {
        fireEvent(38, new Object[] {player, new Boolean(marked)});
    }

    public void notifyGameStatus(String game, byte status) {
        fireEvent(37, new Object[] {game, new Byte(status)});
    }

    public void notifyGameUpdated(String topic) {
        fireEvent(8, topic);
    }

    public void notifyGameOver(String motd) {
        fireEvent(9, motd);
    }

    public void notifyGameRemoved(String gameName) {
        fireEvent(26, gameName);
    }

    public void setLobbyVisible(boolean visible) {
        fireEvent(10, new Boolean(visible));
    }
    /**
     * Remove a user from the ignore list.
     *
     * @param name a String holding the name of a user to be unignored.
     * @return true if the unignore was successful.
     */
    public boolean unignore(String name) {
        // Hashtable.remove returns null when the name was not on the list, which makes this return
        // false.
        if (ignoredUsers.remove(name) != null) {
            return true;
        }
        return false;
    }

    public void ignore(String name) {
        ignoredUsers.put(name, this);
    }
    /**
     * Is the named person on the ignored list?
     * @param name a String holding the name of a person to check.
     * @return true if the person is currently being ignored.
     */
    public boolean isMuted(String name) {
        return ignoredUsers.containsKey(name);
    }
    public void setColors(Color bg, Color fg) {
        fireEvent(34, bg);
        fireEvent(35, fg);
    }
    public void setWatchedGame(String gameId, boolean watching) {
        // Event 32 when watching starts, 33 when it stops; the payload is the game id either way.
        fireEvent(watching ?
                  32 :
                  33,
                  gameId);
    }
    /**
     * Called when the user types /copy.
     */
    public void requestCopy() {
        notifyEvent(15);
    }
    public void notifyPlayerJoined(PlayerInfo player) {
        fireEvent(5, player);
    }
    public boolean isAdmin() {
        return admin;
    }
    public void taze(String user) {
        connection.sendQuery(user);
        fireEvent(20, user);
    }
    public void muzzle(String user, boolean muzzled) {
        connection.sendFlag(user, muzzled);
        fireEvent(39, user);
    }
    public void unmuzzle(String user, boolean on) {
        connection.sendFlagAlt(user, on);
        fireEvent(40, user);
    }
    /**
     * Buzzes a player at most once every 30 seconds. Empty names and ignored players are refused.
     * A refusal fires event 42; a success records the time, sends the buzz and fires event 41.
     */
    public void sendRateLimited(String player) {
        boolean ok = false;
        long now = 0;
        if (!StringUtil.isEmpty(player) && !ignoredUsers.containsKey(player)) {
            ok = true;
            now = System.currentTimeMillis();
            if (lastSentTimes.containsKey(player)) {
                Long last = (Long) lastSentTimes.get(player);
                // Example: last buzz at 10000 ms; at 39999 ms the gap is 29999 and is refused, at
                // 40000 ms it passes. Refused tries do not move the stored time.
                ok = now - last.longValue() >= 30000;
            }
        }
        if (ok) {
            lastSentTimes.put(player, new Long(now));
            connection.sendBuzz(player);
            fireEvent(41, player);
        } else {
            fireEvent(42, player);
        }
    }
    public void showInfo(String key) {
        fireEvent(21, key);
    }
    /**
     * Truncates messages to 200 characters.
     */
    private static String truncate(String s) {
        // A null message is returned as null. A 250-character message comes back as its first 200
        // characters.
        String t = s;
        if (s != null && t.length() > 200) {
            t = t.substring(0, 200);
        }
        return t;
    }

    /**
     * Handles a line of user input.
     * @param messages the selected recipients, or null to send to everyone.
     * @param input a String with the typed text.
     * @return The trimmed input if it was sent as a message, otherwise null.
     * If the input starts with a / it is handled as a command. If messages is
     * not empty, the text is sent to each selected recipient.
     *
     */
    public String sendChat(Object[] messages, String input) {
        String retVal = null;
        // Null or whitespace-only input does nothing and returns null.
        if (input != null && !StringUtil.isEmpty(input.trim())) {
            input = input.trim();
            if (input.charAt(0) == '/') {
                // The tokenizer splits the text after the slash on whitespace. A lone "/" has no
                // tokens and is ignored.
                StringTokenizer toks = new StringTokenizer(input.substring(1));
                if (toks.hasMoreTokens()) {
                    String key = toks.nextToken();
                    String p;
                    // Command names match without regard to case. Commands always return null and
                    // never enter the history.
                    if (key.equalsIgnoreCase("copy")) {
                        notifyEvent(15);
                    } else if (key.equalsIgnoreCase("mem")) {
                        collectGarbage();
                    } else if (key.equalsIgnoreCase("sound")) {
                        notifyEvent(22);
                    } else if (key.equalsIgnoreCase("ignore")) {
                        if (toks.hasMoreTokens()) {
                            p = toks.nextToken();
                            ignore(p);
                            fireEvent(16, p);
                        }
                    } else if (key.equalsIgnoreCase("unignore")) {
                        if (toks.hasMoreTokens()) {
                            p = toks.nextToken();
                            if (unignore(p)) {
                                fireEvent(17, p);
                            }
                        }
                    } else if (key.equalsIgnoreCase("customize")) {
                        // With no argument an empty string is sent.
                        p = "";
                        if (toks.hasMoreTokens()) {
                            p += toks.nextToken();
                        }
                        connection.sendCommand(p);
                        fireEvent(19, p);
                    } else if (key.equalsIgnoreCase("taze")) {
                        if (toks.hasMoreTokens()) {
                            p = toks.nextToken();
                            connection.sendQuery(p);
                            fireEvent(20, p);
                        }
                    } else if (key.equalsIgnoreCase("muzzle")) {
                        if (toks.hasMoreTokens()) {
                            p = toks.nextToken();
                            connection.sendFlag(p, true);
                            fireEvent(39, p);
                        }
                    } else if (key.equalsIgnoreCase("unmuzzle")) {
                        if (toks.hasMoreTokens()) {
                            p = toks.nextToken();
                            connection.sendFlag(p, false);
                            fireEvent(39, p);
                        }
                    } else if (key.equalsIgnoreCase("killserver")) {
                        connection.sendClear();
                    } else if (key.equalsIgnoreCase("admin")) {
                        admin = !admin;
                    } else {
                        // Unknown command
                        fireEvent(99, key);
                    }
                }
            } else if (!history.checkRepeat(input)) {
                // Only public chat is cut to 200 characters. Event 18 still carries the full text.
                if (messages == null || messages.length < 1) {
                    connection.sendPublicChat(truncate(input));
                    fireEvent(18, input);
                } else {
                    // Send the text to the selected users.
                    sendToSelected(input, messages);
                }
                // The trimmed text is returned and recorded only when it was sent as chat.
                retVal = input;
                history.add(input);
            }
        }
        return retVal;
    }
    /**
     * Sends a message to the selected users and gives feedback by sending
     * notifications.
     *
     * @param msg a String containing the message text.
     * @param users A list of Choice objects holding the names of selected
     * users.
     *
     */
    private void sendToSelected(String msg, Object[] users) {
        if (!StringUtil.isEmpty(msg) && users != null && users.length > 0) {
            for (int i = 0; i < users.length; ++i) {
                // Each entry must be a Choice whose label holds a '(' after the name. Example:
                // "bob (3)" gives "bob"; a label without '(' makes substring throw.
                Choice obj = (Choice) users[i];
                // Cut the label before the opening parenthesis to get the name.
                String p = obj.getLabel().substring(0, obj.getLabel().indexOf('(') - 1);
                connection.sendMessage(p, msg);
                // Event 14 carries "name/text", e.g. "bob/hi", and is skipped when the name starts
                // with this client's own name.
                if (!p.startsWith(getName())) {
                    fireEvent(14, p + '/' + msg);
                }
            }
        }
    }
    /**
     * Reports a status message to the observers.
     */
    protected void fireNotice(String message) {
        fireEvent(43, message);
    }
    /**
     * Called when this handler receives a message.
     */
    protected void onEvent(ChatMessage message) {
        ++eventCount;
        if (message.isPrivate() ) {
            PlayerInfo me = PlayerInfo.find(getName());
            PlayerInfo him = PlayerInfo.find(message.getSender());
            // A window is opened automatically only if autoOpen is on, the sender has none yet,
            // and both players are known to PlayerInfo.
            if (autoOpen && !windows.containsKey(message.getSender())
                && me != null && him != null) {
                PrivateChatWindow pcw =
                    new PrivateChatWindow(this.connection, me, him);
                windows.put(message.getSender(), pcw);
                addObserver(pcw);
            }
            if (windows.containsKey(message.getSender())) {
                PrivateChatWindow w =
                    (PrivateChatWindow) windows.get(message.getSender());
                if (w != null) {
                    // A hidden window with autoOpen off is dropped and stops observing. The
                    // message is then neither appended nor marked read.
                    if (w.isVisible() || this.autoOpen) {
                        w.appendMessage(message);
                        message.setRead(true);
                        if (this.autoOpen && !w.isVisible()) {
                            w.setVisible(true);
                        }
                    } else {
                        windows.remove(message.getSender());
                        deleteObserver(w);
                    }
                }
            }
        }
        // Fired after the window handling, so observers see whether the message was marked read.
        // Event 23 means private, 24 public.
        fireEvent(message.isPrivate() ?
                  23 :
                  24,
                  message);
    }
    /**
     * Runs finalization and a garbage collection.
     *
     */
    protected void collectGarbage() {
        // Finalization runs before the collection so objects it releases can be reclaimed in the
        // same pass.
        System.runFinalization();
        System.gc();
    }
    /**
     * Shows a line of text as status.
     * @param text a String holding the text to show.
     */
    public abstract void showStatus(String text);
    /**
     * Returns the nick of the person using this client.
     * @return a String with the sender's nickname.
     */
    public abstract String getName();
    /**
     * Opens the profile page of the named player.
     * @param name the player's login.
     */
    public abstract void showProfile(String name);

    /**
     * Opens a window to chat with the named player privately.
     *
     * @param him a PlayerInfo representing the user to open a window to.
     */
    public void openPrivateChat(PlayerInfo him) {
        // A null player is ignored. An existing window for the player's key is reused and shown
        // again instead of creating a second one.
        if (him != null) {
            PrivateChatWindow w = (PrivateChatWindow) windows.get(him.getKey());
            if (w == null) {
                w = new PrivateChatWindow(this.connection,
                                          PlayerInfo.find(getName()),
                                          him);
                windows.put(him.getKey(), w);
                addObserver(w);
            }
            w.setVisible(true);
        }
    }
}
