package game;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import com.belmerex.util.ByteReader;
import com.belmerex.util.Messages;
import com.belmerex.util.StringUtil;

/**
 * super class for all game library variants.
 *
 */
public abstract class GameInfo implements Serializable {
	/**
	 * Set to the first player's name by parse, or read from the serialized form by readFrom. It is
	 * also the cache key.
	 */
	protected String name;
	/**
	 * Sized to maxPlayers. After parse, the slots from playerCount onward stay null.
	 */
	protected String[] names;
	protected short playerCount;
	protected short maxPlayers;
	protected short turnSeconds;
	protected byte gameType;
	protected boolean privateGame;
	protected Piece2 settings;
	protected short turnCount;
	/**
	 * Only readFrom sets elapsedTime and rating; parse leaves both unchanged.
	 */
	protected short elapsedTime;
	protected byte rating;
	protected short mapCode;
	private static final Hashtable cache = new Hashtable();
	/**
	 * Keys are boxed Shorts from registerParser, so lookups must pass a short, not an int.
	 */
	private static final HashMap parsers = new HashMap();

	protected GameInfo() {

	}

	public GameInfo(String line) {
		parse(line);
	}

	@Override
	public String toString() {
		int i;
		StringBuilder sb = new StringBuilder();
		// Each name gets a trailing space as well as the " vs. " separator. Players "a" and "b"
		// with an empty suffix give "a  vs. b  ", then a "/item" for each flag and extra.
		for (i = 0; i < getPlayerCount(); i++) {
			sb.append(getName(i));
			sb.append(' ');
			if (i != getPlayerCount() - 1) {
				sb.append(" vs. ");
			}
		}
		sb.append(" ");
		sb.append(getSuffix());

		Vector<String> v = getFlags();
		for (i = 0; i < v.size(); i++) {
			sb.append("/");
			sb.append(v.elementAt(i));
		}

		v = getExtras();
		for (i = 0; i < v.size(); i++) {
			sb.append("/");
			sb.append(v.elementAt(i));
		}
		return sb.toString();
	}


	/**
	 * parse the space-separated game description into the fields.
	 * This is a general method used for all games.
	 */
	protected void parse(String line) {
		// Token order is count, max, count names, game type, mode, private flag, turn seconds,
		// rules, turn count, flags, map code. A short line throws NoSuchElementException and a bad
		// number throws NumberFormatException.
		StringTokenizer st = new StringTokenizer(line);
		short count = Short.parseShort(st.nextToken());
		short max = Short.parseShort(st.nextToken());
		// A negative max cannot size the names array, and a count above max would overrun it.
		if (max < 0 || count > max) {
			throw new IllegalArgumentException("invalid player count " + count + " of " + max);
		}
		playerCount = count;
		maxPlayers = max;
		String s1 = "";
		names = new String[maxPlayers];
		for (int i = 0; i < playerCount; i++) {
			s1 = st.nextToken();
			if (0 == i) {
				name = s1;
			}
			names[i] = s1;
		}
		gameType = Byte.parseByte(st.nextToken());
		byte mode = Byte.parseByte(st.nextToken());
		// Any value above zero marks the game private.
		privateGame = Integer.parseInt(st.nextToken()) > 0;
		turnSeconds = Short.parseShort(st.nextToken());
		// settings must exist before setFlags is called two lines down. Each parse replaces the
		// previous settings object.
		settings = createSettings(mode, Integer.parseInt(st.nextToken()));
		turnCount = Short.parseShort(st.nextToken());
		settings.setFlags(Integer.parseInt(st.nextToken()));

		mapCode = Short.parseShort(st.nextToken());
	}

	/**
	 * register a parser for a particular game
	 */
	public static void registerParser(short gameCode, ProtocolFactory factory) {
		// The code is autoboxed to Short. getOrCreate only looks up key (short) 0, so only the
		// parser registered under 0 is used there.
		parsers.put(gameCode, factory);
	}

	/**
	 * remove from the cache
	 *
	 * @param gameName
	 * @return the removed entry, or null if it was not present
	 */
	public static GameInfo remove(String gameName) {
		GameInfo info = get(gameName);
		cache.remove(gameName);
		return info;
	}

	/**
	 * get from the cache
	 *
	 * @param gameName
	 * @return the cached entry, or null
	 */
	public static GameInfo get(String gameName) {
		GameInfo info = null;
		// A null or empty name returns null without touching the cache.
		if (!StringUtil.isEmpty(gameName)) {
			info = (GameInfo) cache.get(gameName);
		}
		return info;
	}

	/**
	 * attempt to parse GameInfo from the string data
	 *
	 * @param line - String data
	 * @return the GameInfo, if we know how to parse this format
	 */
	public static GameInfo getOrCreate(String line) {
		GameInfo info = null;
		// The cast matters: an int 0 would box to Integer and never equal a Short key.
		ProtocolFactory factory = (ProtocolFactory) parsers.get((short) 0);
		if (factory != null) {
			info = factory.create(line);
		}
		if (info != null) {
			// An existing entry with the same name is re-parsed in place and returned. References
			// already handed out see the new data, and the cache keeps one object per name.
			GameInfo previous = (GameInfo) cache.get(info.getName());
			if (null == previous) {
				cache.put(info.getName(), info);
			} else {
				info = previous;
				previous.parse(line);
			}
		}
		return info;
	}

	public short getMapCode() {
		return mapCode;
	}

	public String getName(int num) {
		String name = null;
		// Out-of-range indexes and unfilled slots both give null.
		if (num >= 0 && num < names.length) {
			name = names[num];
		}
		return name;
	}

	public String getName() {
		return name;
	}

	public short getMaxPlayers() {
		return maxPlayers;
	}

	public short getPlayerCount() {
		return playerCount;
	}

	/** Seconds a player has for a turn (0: no limit); the field GameInfoFrame shows as the turn timeout. */
	public short getTurnSeconds() {
		return turnSeconds;
	}


	public short getTurnCount() {
		return turnCount;
	}

	/** Seconds the game has been running. */
	public short getElapsedTime() {
		return elapsedTime;
	}


	public Piece2 getSettings() {
		return settings;
	}

	public boolean isPrivate() {
		return privateGame;
	}

	/**
	 * common game flags
	 *
	 * @return a collection of game flags
	 */
	public Vector getFlags() {
		Vector flags = new Vector();

		// This order is the display order in toString: flag 2 before flag 1, then 4, 8 and 16.
		// settings must already be set by parse or readFrom.
		if (settings.hasFlag2()) {
			flags.addElement(describeFlag(2));
		}

		if (settings.hasFlag1()) {
			flags.addElement(describeFlag(1));
		}
		if (settings.hasFlag4()) {
			flags.addElement(describeFlag(4));
		}
		if (settings.hasFlag8()) {
			flags.addElement(describeFlag(8));
		}
		if (settings.hasFlag16()) {
			flags.addElement(describeFlag(16));
		}
		return flags;
	}

	/**
	 * special game suffix (String value)
	 *
	 * @return String suffix to the game name
	 */
	public String getSuffix() {
		return "";
	}

	/**
	 * special non-flag integer-indexed data
	 */
	public Vector getExtras() {
		return new Vector();
	}

	/**
	 * read from byte array
	 * take a stream of bytes and seed this with data
	 *
	 * @return the size in bytes of the serialized form
	 */
	public int readFrom(byte[] data, int offset) {

		// The fixed header is 15 bytes: shorts for player count, max players and turn seconds;
		// bytes for type and private; shorts for turn count and elapsed time; a byte for rating; a
		// short for map code.
		playerCount = ByteReader.readShort(data, offset);
		offset += 2;
		maxPlayers = ByteReader.readShort(data, offset);
		offset += 2;
		turnSeconds = ByteReader.readShort(data, offset);
		offset += 2;
		gameType = data[offset++];
		// Only the value 1 means private, unlike parse, which accepts any positive value.
		privateGame = (data[offset++] == 1);
		turnCount = ByteReader.readShort(data, offset);
		offset += 2;
		elapsedTime = ByteReader.readShort(data, offset);
		offset += 2;
		rating = data[offset++];
		mapCode = ByteReader.readShort(data, offset);
		offset += 2;
		try {
			// Strings have a one-byte length prefix. The offset moves by the prefix plus length()
			// chars, i.e. one byte per char. An empty string is kept as null.
			name = ByteReader.readString(data, offset);
			offset += 1;
			if (name.length() < 1) {
				name = null;
			} else {
				offset += name.length();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (maxPlayers < 0) {
			throw new IllegalArgumentException("invalid maximum player count " + maxPlayers);
		}
		// Unlike parse, all maxPlayers names are read here, not just playerCount.
		names = new String[maxPlayers];
		int i = 0;
		try {
			for (; i < names.length; i++) {
				names[i] = ByteReader.readString(data, offset);
				offset += 1;

				if (names[i].length() < 1) {
					names[i] = null;
				} else {
					offset += names[i].length();
				}

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// An existing settings object is reused and overwritten. Only a missing one is created
		// with the subclass defaults.
		if (settings == null) {
			settings = createDefaultSettings();
		}
		settings.readFrom(data, offset);

		// The size is recomputed from the decoded fields, not taken from the offset.
		return computeSize();
	}

	private int computeSize() {
		// 15 bytes of fixed fields, then the length-prefixed name
		int size = 15 + (name != null ? name.length() : 0) + 1;
		for (int i = 0; i < names.length; i++) {
			size++;
			if (names[i] != null) {
				size += names[i].length();
			}
		}

		size += settings.getSerializedSize();
		return size;
	}

	/**
	 * size in bytes of the serialized form
	 */
	public int getSize() {
		return computeSize();
	}

	protected abstract Piece2 createDefaultSettings();

	protected abstract Piece2 createSettings(byte mode, int rules);

	/**
	 * return the String description of a common flag value
	 *
	 * @param gameFlag the flag as an int
	 * @return String description of the flag value
	 */
	public static String describeFlag(int gameFlag) {
		// Returns null for any value other than 1, 2, 4, 8 or 16.
		String s1 = null;
		switch (gameFlag) {
			case 1:
				s1 = Messages.getString("UNRANKED");
				break;
			case 2:
				s1 = Messages.getString("GAME_AIDS");
				break;
			case 4:
				s1 = Messages.getString("REG_ONLY_PLAYERS");
				break;
			case 8:
				s1 = Messages.getString("PUBLICLY_VIEWABLE");
				break;
			case 16:
				s1 = Messages.getString("PERMISSION_VIEWABLE");
				break;
			default:
				break;
		}
		return s1;
	}


}
