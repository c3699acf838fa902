package game;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A player known to the lobby, and the registry of all known players by name.
 *
 * The server describes a player by one line:
 * <pre>name country level rating registered role flagCode marked highlighted loginTime host address description...</pre>
 * registered, marked and highlighted are 1 or 0; description is the rest of the line.
 * Missing trailing fields keep their defaults.
 */
public class PlayerInfo {
    private static final Hashtable registry = new Hashtable();

    private final String name;
    private String country = "";
    private byte level;
    private String rating = "";
    private boolean registered;
    private int role;
    private short flagCode;
    private boolean marked;
    private boolean highlighted;
    private long loginTime;
    private String hostName = "";
    private String address = "";
    private String description = "";
    private String title = "";
    private boolean online = true;
    private String statusText = "";
    private String location = "";
    private short standing;
    private String comment = "";
    protected short[] values;
    protected int[] counts;

    /**
     * @param name the login of the player.
     * @param info the rest of the server's player line (from the country on), or null.
     */
    public PlayerInfo(String name, String info) {
        this.name = name;
        reset();
        if (info != null) {
            StringTokenizer st = new StringTokenizer(info);
            if (st.hasMoreTokens()) country = st.nextToken();
            if (st.hasMoreTokens()) level = Byte.parseByte(st.nextToken());
            if (st.hasMoreTokens()) rating = st.nextToken();
            if (st.hasMoreTokens()) registered = st.nextToken().equals("1");
            if (st.hasMoreTokens()) role = Integer.parseInt(st.nextToken());
            if (st.hasMoreTokens()) flagCode = Short.parseShort(st.nextToken());
            if (st.hasMoreTokens()) marked = st.nextToken().equals("1");
            if (st.hasMoreTokens()) highlighted = st.nextToken().equals("1");
            if (st.hasMoreTokens()) loginTime = Long.parseLong(st.nextToken());
            if (st.hasMoreTokens()) hostName = st.nextToken();
            if (st.hasMoreTokens()) address = st.nextToken();
            if (st.hasMoreTokens()) description = st.nextToken("").trim();
        }
    }

    /**
     * @return the known player of that name, or null.
     */
    public static PlayerInfo find(String name) {
        return name == null ? null : (PlayerInfo) registry.get(name);
    }

    /**
     * Puts the player into the registry, replacing an earlier entry of the same name.
     */
    public static void record(PlayerInfo info) {
        registry.put(info.getName(), info);
    }

    /**
     * Forgets the named player, who has left: drops him from the registry.
     */
    public static void forget(String name) {
        registry.remove(name);
    }

    /**
     * Forgets every known player.
     */
    public static void resetAll() {
        registry.clear();
    }

    /**
     * Clears the per-mode statistics.
     */
    protected void reset() {
        values = new short[5];
        counts = new int[5];
    }

    /**
     * Appends the details of this player to the status text.
     */
    protected void appendDetails(StringBuilder s) {
        if (title.length() > 0) {
            s.append(" ");
            s.append(title);
        }
    }

    /**
     * Appends the status-bar text about this player: rating, country and details.
     */
    public void appendInfo(StringBuilder s) {
        s.append(" ");
        s.append(getRating());
        if (country.length() > 0) {
            s.append(" ");
            s.append(country);
        }
        appendDetails(s);
    }

    public String getName() { return name; }
    public String getKey() { return name; }
    public String getLogin() { return name; }

    /**
     * @return the player's page, the PROFILE_PAGE address followed by the name.
     */
    public String getUrl() {
        ServerEntry page = ServerEntry.lookup("PROFILE_PAGE");
        return page == null ? null : page.getUrl() + name;
    }

    /**
     * @return the rating in parentheses, as the list labels show it.
     */
    public String getRating() { return "(" + rating + ")"; }
    public String getCountry() { return country; }
    public byte getLevel() { return level; }
    public int getRole() { return role; }
    public long getLoginTime() { return loginTime; }
    public boolean isRegistered() { return registered; }
    public boolean isHighlighted() { return highlighted; }
    public boolean isMarked() { return marked; }
    public boolean isFlagged() { return flagCode > 0; }
    public short getFlagCode() { return flagCode; }
    public void setFlagCode(short code) { flagCode = code; }
    public String getDescription() { return description; }
    public String getAddress() { return address; }
    public String getHostName() { return hostName; }

    public short getValue(byte mode) { return values[mode]; }
    public int getCount(byte mode) { return counts[mode]; }

    public void setTime(long time) { loginTime = time; }
    public void setTitle(String title) { this.title = title; }
    public void setCountry(String country) { this.country = country; }
    public void setAdmin(boolean admin) { role = admin ? Math.max(role, 1) : 0; }
    public void setLevel(byte level) { this.level = level; }
    public void setRating(String rating) { this.rating = rating; }
    public void setGames(short games, byte mode) { values[mode] = games; }
    public void setPoints(int points, byte mode) { counts[mode] = points; }
    public void setOnline(boolean online) { this.online = online; }
    public void setStatusText(String text) { statusText = text; }
    public void setLocation(String location) { this.location = location; }
    public void setGuest(boolean guest) { registered = !guest; }
    public void setStanding(short standing) { this.standing = standing; }
    public void setComment(String comment) { this.comment = comment; }
}
