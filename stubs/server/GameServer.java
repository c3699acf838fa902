package server;

import com.belmerex.util.Codec;
import com.belmerex.util.PacketReader;
import com.belmerex.util.PacketWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * STAND-IN for the WebStratego game server, which can't be had here. It is not a rebuilt
 * game server: it speaks the client's framing (the client's own PacketReader / PacketWriter:
 * one header with an XOR key each way at connect, then packets "code byte, space, text"),
 * keeps the lobby state (players, games, named setup slots) and relays the setups, moves and
 * battles of a game between its players and watchers. The clients apply the game rules.
 * Every login is answered as a GUEST, never as a registered member (registration is the paid
 * membership and stays in force). Every packet received and sent is logged on stdout, one line
 * each: "time  <-|->  user  code 'c'  text".
 *
 * Start: java -cp target/classes server.GameServer [port]     (port default 2223)
 *
 * Codes it speaks (decimal; client to server, then its answer):
 *   login 100 -> 70 "2 yearly monthly" (guest) / "0 text" (name online) / "3" (new account applied for);
 *   ping 97 -> 42; pages 104 -> 83; players 101 -> 65 per player, 97; games 40 -> 40 + 43 + 93 per game;
 *   status 35 -> 122; leave 42; chat 98 -> 103 "0|1 sender: text"; game chat 120 -> 120 "g sender: text";
 *   buzz 38 -> 105; admin 67 90 65 94 122 -> 122 (refused); game info 103 -> 40;
 *   create 108, join 36, unjoin 106, watch 73, stop watching 37 -> 40 43 93 99 71 102 36 94 73;
 *   a full game -> 114 setup start + 89 setup names; setup 115 -> 115 to the other, then 78, 67, 90;
 *   save setup 83 -> 122; load setup 48 -> 95; moves 77 74 75 66 33 -> relayed to all, then 67 + 90;
 *   destroyed 64; end of turn 121; flag lost 87, resign / abandon 76, draw 116 -> 87 / 76 / 116, 88 125, 71, 99;
 *   draw offer 68 / refuse 72 -> 68 / 72; break 51, accept 53, refuse 52 -> 119 51 53 52 54 55;
 *   lost connection -> 45 to the others, back -> 111, 38 + 67 + 90 to him; idle players -> 61 "name minutes".
 */
public class GameServer
{
  static final int DEFAULT_PORT = 2223;

  private final Map<String, Conn> players = new LinkedHashMap<>();
  private final Map<String, Game> games = new LinkedHashMap<>();
  /** named setup slots per user: slot name to GameSetup text */
  private final Map<String, Map<String, String>> slots = new HashMap<>();
  /** players whose connection broke during a game, by name */
  private final Map<String, Conn> away = new HashMap<>();
  private final Timer timer = new Timer(true);
  static final int RETURN_SECONDS = 60;

  public static void main(String[] args) throws IOException
  {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
    ServerSocket listener = new ServerSocket(port);
    log("-- stand-in game server listening on port " + port);
    GameServer server = new GameServer();
    server.timer.schedule(new TimerTask()
    {
      public void run()
      {
        server.showIdle();
      }
    }, 60000L, 60000L);
    for (int n = 1; ; n++)
    {
      Conn c = new Conn(server, listener.accept(), n);
      new Thread(c, "conn-" + n).start();
    }
  }

  static synchronized void log(String line)
  {
    System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + "  " + line);
    System.out.flush();
  }

  static void log(String who, String dir, int code, String text)
  {
    log(dir + " " + who + "  " + code + " '" + (char) code + "'  " + text);
  }

  // ------------------------------------------------------------------ connection

  /** One client connection: framing, its user and the game it plays or watches. */
  static class Conn implements Runnable
  {
    final GameServer server;
    final Socket socket;
    final int id;
    PacketWriter out;
    String name;
    String password;
    String country;
    boolean gone;
    boolean newAccount;
    long loginTime;
    long lastActive = System.currentTimeMillis();
    long idleMinutes;
    Game game;
    Game watched;

    Conn(GameServer server, Socket socket, int id)
    {
      this.server = server;
      this.socket = socket;
      this.id = id;
    }

    String who()
    {
      return name != null ? name : "#" + id;
    }

    public void run()
    {
      log("-- #" + id + " connected from " + socket.getRemoteSocketAddress());
      try
      {
        out = new PacketWriter(socket.getOutputStream());
        out.writeHeader();
        PacketReader in = new PacketReader(socket.getInputStream());
        in.readHeader();
        byte[] p;
        while ((p = in.readPacket()) != null)
        {
          if (p.length == 0) continue;
          String text = p.length > 2 ? new String(p, 2, p.length - 2) : "";
          log(who(), "<-", p[0], p[0] == 100 ? maskPassword(text) : text);
          synchronized (server)
          {
            try
            {
              server.handle(this, p[0], text);
            }
            catch (RuntimeException e)
            {
              log("-- " + who() + ": bad packet (" + e + ")");
            }
          }
        }
      }
      catch (IOException e)
      {
        log("-- " + who() + ": " + e.getMessage());
      }
      finally
      {
        log("-- " + who() + " disconnected");
        synchronized (server)
        {
          close();
          server.dropped(this);
        }
      }
    }

    void close()
    {
      gone = true;
      try
      {
        socket.close();
      }
      catch (IOException e) {}
    }

    synchronized void send(int code, String text)
    {
      if (gone) return;
      log(who(), "->", code, text);
      try
      {
        out.writeString(text.isEmpty() ? String.valueOf((char) code) : (char) code + " " + text);
      }
      catch (IOException e)
      {
        log("-- " + who() + ": send failed: " + e.getMessage());
      }
    }

    private static String maskPassword(String text)
    {
      String[] t = text.split(" ", 4);
      return t.length < 4 ? text : t[0] + " " + t[1] + " ****** " + t[3];
    }
  }

  // ------------------------------------------------------------------ game

  /** A game: its creator's name is its name; players in join order are sides 0 and 1. */
  static class Game
  {
    final String name;
    final List<Conn> players = new ArrayList<>();
    final List<Conn> watchers = new ArrayList<>();
    final String password;
    final int mode;
    final int turnTimer;
    final int rankOptions;
    final int options;
    final int boardStyle;
    int placed;
    int turn;
    boolean started;
    boolean playing;
    String[] setups = new String[2];
    int[] flags = {-1, -1};
    /** tracked board for watchers: {side, rank, col, row, flags(1 seen, 2 moved)} */
    final List<int[]> pieces = new ArrayList<>();
    String breakFrom;
    long turnStart;
    int breakMinutes;

    Game(String name, String password, int boardStyle, int mode, int turnTimer, int rankOptions, int options)
    {
      this.name = name;
      this.password = password;
      this.boardStyle = boardStyle;
      this.mode = mode;
      this.turnTimer = turnTimer;
      this.rankOptions = rankOptions;
      this.options = options;
    }

    /**
     * the game line as GameInfoFrame reads it: count max names.. gameType mode private turnSeconds rules moves flags price
     */
    String line()
    {
      StringBuilder sb = new StringBuilder();
      sb.append(players.size()).append(" 2");
      for (Conn c : players) sb.append(' ').append(c.name);
      sb.append(" 0 ").append(mode).append(' ').append(password.length() > 0 ? 1 : 0).append(' ')
        .append(Math.max(turnTimer, 0)).append(' ').append(rankOptions).append(" 0 ").append(options).append(" 0");
      return sb.toString();
    }

    /** the game list label: the game's name first, then its mode, players and turn time */
    String label()
    {
      StringBuilder sb = new StringBuilder(name);
      for (int i = 1; i < players.size(); i++) sb.append(" vs ").append(players.get(i).name);
      sb.append(' ').append(MODES[Math.max(0, Math.min(mode, MODES.length - 1))]);
      if (turnTimer > 0) sb.append(' ').append(turnTimer).append('s');
      if (password.length() > 0) sb.append(" (password)");
      return sb.toString();
    }

    /** places a player's setup ("name,type rank col row ...") on the tracked board */
    void place(int side, String setup)
    {
      StringTokenizer st = new StringTokenizer(setup.substring(setup.indexOf(',') + 1));
      st.nextToken();
      while (st.countTokens() >= 3)
      {
        pieces.add(new int[] {side, Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()),
          Integer.parseInt(st.nextToken()), 0});
      }
    }

    int[] pieceAt(int x, int y)
    {
      for (int[] p : pieces) if (p[2] == x && p[3] == y) return p;
      return null;
    }

    /** follows a relayed move on the tracked board: code, then the sender's arguments */
    void track(int code, int[] a)
    {
      if (code == IN_MOVE || code == IN_ATTACK || code == IN_BOMBHIT)
      {
        // player pieceId fx fy tx ty type [defOwner loser value]
        int[] mover = pieceAt(a[2], a[3]);
        int[] defender = pieceAt(a[4], a[5]);
        if (mover == null) return;
        mover[4] |= 2;
        if (code != IN_MOVE)
        {
          // a battle: both are seen; the loser (a side, or -1 for both) leaves the board
          mover[4] |= 1;
          if (defender != null) defender[4] |= 1;
          int loser = a[8];
          if (defender != null && (loser == a[7] || loser == -1)) pieces.remove(defender);
          if (loser == a[0] || loser == -1)
          {
            pieces.remove(mover);
            return;
          }
        }
        mover[2] = a[4];
        mover[3] = a[5];
      }
      else if (code == IN_DESTROYED)
      {
        // owner x y type player value
        int[] victim = pieceAt(a[1], a[2]);
        if (victim != null) pieces.remove(victim);
      }
      else if (code == IN_PURCHASE || code == IN_RESCUE)
      {
        // player pieceId x y x y type [cost]
        pieces.add(new int[] {a[0], a[6], a[2], a[3], 0});
      }
    }

    /** the game state as GameRecord reads it: GameInfo, then one PieceState per player */
    byte[] state()
    {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      writeShort(b, players.size());
      writeShort(b, 2);
      writeShort(b, Math.max(turnTimer, 0));            // turn seconds
      b.write(0);                                       // game type
      b.write(password.length() > 0 ? 1 : 0);           // private
      writeShort(b, 0);                                 // turn count
      writeShort(b, playing ? (int) ((System.currentTimeMillis() - turnStart) / 1000) : 0);   // elapsed seconds
      b.write(0);                                       // rating
      writeShort(b, 0);                                 // map code: price to watch (free)
      writeString(b, name);
      for (int i = 0; i < 2; i++) writeString(b, i < players.size() ? players.get(i).name : "");
      writeInt(b, rankOptions);                         // settings: attributes, flags, type
      writeInt(b, options);
      writeInt(b, mode);
      for (int side = 0; side < 2; side++)
      {
        writeInt(b, 0);                                 // SerialRecord: sequence, flags, mode, level, rank, visible, text
        writeShort(b, 0);
        b.write(mode);
        b.write(0);
        b.write(0);
        b.write(1);
        writeString(b, "");
        writeShort(b, side);                            // PieceState: id, owner, rank (flag image), count, pieces
        b.write(side);
        writeShort(b, flags[side]);
        int count = 0;
        for (int[] p : pieces) if (p[0] == side) count++;
        b.write(count);
        for (int[] p : pieces)
        {
          if (p[0] != side) continue;
          b.write(p[1]);
          b.write(p[2]);
          b.write(p[3]);
          b.write(p[4]);
        }
      }
      return b.toByteArray();
    }

    /** 0 open, 1 full (setting up), 2 playing */
    int status()
    {
      return playing ? 2 : started ? 1 : 0;
    }

    void sendAll(int code, String text, Conn except)
    {
      for (Conn c : players) if (c != except) c.send(code, text);
      for (Conn c : watchers) if (c != except) c.send(code, text);
    }

    int indexOf(Conn c)
    {
      return players.indexOf(c);
    }

    Conn opponent(Conn c)
    {
      for (Conn p : players) if (p != c) return p;
      return null;
    }
  }

  static final String[] MODES = {"Classic", "Barrage", "Ultimate-Lightning", "Duel", "Rock-Paper-Scissors"};

  static void writeShort(ByteArrayOutputStream b, int v)
  {
    b.write(v & 0xff);
    b.write((v >> 8) & 0xff);
  }

  static void writeInt(ByteArrayOutputStream b, int v)
  {
    writeShort(b, v);
    writeShort(b, v >> 16);
  }

  static void writeString(ByteArrayOutputStream b, String s)
  {
    for (char ch : s.toCharArray()) b.write(ch);
    b.write(0);
  }

  // ------------------------------------------------------------------ codes

  // client -> server
  static final int IN_LOGIN = 100, IN_PING = 97, IN_SETTINGS = 104, IN_USERS = 101, IN_GAMES = 40, IN_STATUS = 35,
    IN_LEAVE = 42, IN_CHAT = 98, IN_BUZZ = 38, IN_CUSTOMIZE = 67, IN_TAZE = 90, IN_MUZZLE = 65, IN_BLOCK = 94,
    IN_KILLSERVER = 122, IN_GAMEINFO = 103, IN_GAMECHAT = 120,
    IN_CREATE = 108, IN_JOIN = 36, IN_UNJOIN = 106, IN_WATCH = 73, IN_UNWATCH = 37,
    IN_PLACEMENT = 115, IN_SAVESETUP = 83, IN_LOADSETUP = 48,
    IN_MOVE = 77, IN_ATTACK = 75, IN_BOMBHIT = 74, IN_PURCHASE = 66, IN_RESCUE = 33, IN_DESTROYED = 64,
    IN_ENDTURN = 121, IN_FLAGLOST = 87, IN_LOSE = 76,
    IN_OFFERDRAW = 68, IN_DRAW = 116, IN_REFUSEDRAW = 72, IN_BREAK = 51, IN_BREAKYES = 53, IN_BREAKNO = 52;

  // server -> client
  static final int OUT_LOGIN = 70, OUT_PONG = 42, OUT_STATUS = 122, OUT_PAGES = 83, OUT_USER = 65, OUT_USERSEND = 97,
    OUT_ARRIVED = 101, OUT_LEFT = 113, OUT_CHAT = 103, OUT_BUZZ = 105, OUT_GAMECHAT = 120,
    OUT_GAMEADD = 43, OUT_GAMEINFO = 40, OUT_GAMEREMOVE = 99, OUT_GAMEOVER = 71, OUT_GAMESTATUS = 93,
    OUT_JOINREFUSED = 102, OUT_WATCHING = 36, OUT_WATCHSTATE = 94,
    OUT_SETUPSTART = 114, OUT_SLOTS = 89, OUT_PLACEMENT = 115, OUT_SETUP = 95, OUT_BEGIN = 78, OUT_RESUME = 38,
    OUT_CANCELLED = 117, OUT_TURN = 67, OUT_YOURTURN = 90,
    OUT_DRAWOFFER = 68, OUT_REFUSEDRAW = 72, OUT_BREAKPENDING = 119, OUT_BREAKREQUEST = 51, OUT_BREAKYES = 53,
    OUT_BREAKNO = 52, OUT_BREAKSTART = 54, OUT_BREAKOVER = 55, OUT_AWAY = 45, OUT_BACK = 111, OUT_VANQUISHED = 88,
    OUT_WIN = 87, OUT_LOSE = 76, OUT_DRAW = 116, OUT_TERMINATED = 125, OUT_IDLE = 61, OUT_SPECTATORS = 73;

  /** the login answer: accepted as a GUEST, with the yearly and monthly prices of the registration offer */
  static final String GUEST_ANSWER = "2 29.95 3.95";

  /** the web pages the client offers (ServerEntry), on the web stand-in's host */
  static final String PAGES = "MESSAGEBOARD_PAGE http://www.gamesite.example/webstratego/messageboard.html"
    + " RANKINGS_PAGE http://www.gamesite.example/webstratego/rankings.html"
    + " RECENTRESULTS_PAGE http://www.gamesite.example/webstratego/results.html"
    + " PROFILE_PAGE http://www.gamesite.example/webstratego/profile.html?user="
    + " REGISTRATION_PAGE http://www.gamesite.example/webstratego/register.html"
    + " INSTRUCTIONS_PAGE http://www.gamesite.example/webstratego/instructions.html"
    + " CHATROOMINSTR_PAGE http://www.gamesite.example/webstratego/chatroom.html"
    + " FKEY http://server.example/webstratego/fkeys.txt";

  // ------------------------------------------------------------------ dispatch

  void toAll(int code, String text, Conn except)
  {
    for (Conn c : players.values()) if (c != except) c.send(code, text);
  }

  /**
   * Handles one packet of a client (codes above).
   */
  void handle(Conn c, byte code, String text)
  {
    if (code != IN_LOGIN && code != IN_PING && c.name == null)
    {
      log("-- " + c.who() + ": not logged in, ignored");
      return;
    }
    if (code != IN_PING && c.name != null)
    {
      c.lastActive = System.currentTimeMillis();
      if (c.idleMinutes > 0) toAll(OUT_IDLE, c.name + " 0", null);
      c.idleMinutes = 0;
    }
    StringTokenizer st = new StringTokenizer(text);
    Game g = c.game;
    switch (code)
    {
      case IN_LOGIN:
        login(c, text);
        break;
      case IN_PING:
        c.send(OUT_PONG, "");
        break;
      case IN_SETTINGS:
        c.send(OUT_PAGES, PAGES);
        break;
      case IN_USERS:
        for (Conn p : players.values()) c.send(OUT_USER, userLine(p));
        c.send(OUT_USERSEND, "");
        break;
      case IN_GAMES:
        for (Game game : games.values())
        {
          c.send(OUT_GAMEINFO, game.line());
          c.send(OUT_GAMEADD, game.label());
          c.send(OUT_GAMESTATUS, game.name + " " + game.status());
        }
        break;
      case IN_STATUS:
        c.send(OUT_STATUS, "Welcome " + c.name + ": " + players.size() + " players online, " + games.size()
          + " games (stand-in server).");
        break;
      case IN_LEAVE:
        log("-- " + c.name + " leaves the chat room");
        dropped(c);
        c.close();
        break;
      case IN_CHAT:
        chat(c, text);
        break;
      case IN_BUZZ:
        {
          Conn to = players.get(text.trim());
          if (to != null) to.send(OUT_BUZZ, c.name);
          else c.send(OUT_STATUS, text.trim() + " is not online.");
        }
        break;
      case IN_CUSTOMIZE:
      case IN_TAZE:
      case IN_MUZZLE:
      case IN_BLOCK:
      case IN_KILLSERVER:
        c.send(OUT_STATUS, "Refused: " + c.name + " is not an administrator.");
        break;
      case IN_GAMEINFO:
        {
          Game game = games.get(text.trim());
          if (game != null) c.send(OUT_GAMEINFO, game.line());
        }
        break;
      case IN_GAMECHAT:
        {
          Game game = g != null ? g : c.watched;
          if (game != null) game.sendAll(OUT_GAMECHAT, "g " + c.name + ": " + text, null);
        }
        break;
      case IN_CREATE:
        create(c, st);
        break;
      case IN_JOIN:
        join(c, st.nextToken(), st.hasMoreTokens() ? st.nextToken() : "");
        break;
      case IN_UNJOIN:
        if (g == null || !g.started) unjoin(c);
        break;
      case IN_WATCH:
        watch(c, st.nextToken());
        break;
      case IN_UNWATCH:
        if (c.watched != null)
        {
          c.watched.watchers.remove(c);
          for (Conn p : c.watched.players) p.send(OUT_SPECTATORS, String.valueOf(c.watched.watchers.size()));
          c.watched = null;
        }
        break;
      case IN_SAVESETUP:
        {
          // "oldName,<GameSetup>": the slot is the GameSetup's own name
          int comma = text.indexOf(',');
          String old = text.substring(0, comma);
          String setup = text.substring(comma + 1);
          String slot = setup.substring(0, setup.indexOf(','));
          Map<String, String> mine = slots.computeIfAbsent(c.name, k -> new LinkedHashMap<>());
          if (old.length() > 0) mine.remove(old);
          mine.put(slot, setup);
          c.send(OUT_STATUS, "Setup " + slot + " saved.");
        }
        break;
      case IN_LOADSETUP:
        {
          Map<String, String> mine = slots.get(c.name);
          String setup = mine == null ? null : mine.get(text.trim());
          if (setup != null) c.send(OUT_SETUP, setup);
          else c.send(OUT_STATUS, "No setup named " + text.trim() + ".");
        }
        break;
      default:
        if (g != null && g.started) play(c, g, code, text);
        else log("-- " + c.who() + ": code " + code + " not handled here");
        break;
    }
  }

  // ------------------------------------------------------------------ login, lobby

  void login(Conn c, String text)
  {
    StringTokenizer st = new StringTokenizer(text);
    c.newAccount = "1".equals(st.nextToken());
    String user = st.nextToken();
    if (c.newAccount)
    {
      // an application for an account: answered plainly, the password goes out by e-mail (none is sent here)
      log("-- application for an account: " + user + ", e-mail " + st.nextToken());
      c.send(OUT_LOGIN, "3");
      return;
    }
    String password = st.nextToken();
    Conn old = players.get(user);
    if (old == c)
    {
      c.send(OUT_LOGIN, GUEST_ANSWER);
      return;
    }
    if (c.name != null)
    {
      c.send(OUT_LOGIN, "0 already logged in as " + c.name + ".");
      return;
    }
    if (old != null && !old.password.equals(password))
    {
      c.send(OUT_LOGIN, "0 " + user + " is already logged in.");
      return;
    }
    if (old != null)
    {
      // the same user again (a reconnect before the old connection was seen to break)
      log("-- " + user + " logs in again: the old connection is dropped");
      dropped(old);
      old.close();
    }
    c.name = user;
    c.password = password;
    st.nextToken();                                 // visible flag
    st.nextToken();                                 // version
    st.nextToken();                                 // java;vendor;os;arch
    String locale = st.hasMoreTokens() ? st.nextToken() : "";
    c.country = locale.indexOf('_') > 0 ? locale.substring(locale.indexOf('_') + 1).toLowerCase() : "us";
    c.loginTime = System.currentTimeMillis();
    players.put(user, c);
    // a GUEST, never a registered member
    c.send(OUT_LOGIN, GUEST_ANSWER);
    toAll(OUT_ARRIVED, userLine(c), c);
    Conn gone = away.remove(user);
    if (gone != null) returned(c, gone.game);
  }

  /**
   * the player line, as PlayerInfo reads it: name country level rating registered role flagCode marked highlighted
   * loginTime host address description
   */
  String userLine(Conn c)
  {
    return c.name + " " + c.country + " 0 guest 0 0 0 0 0 " + c.loginTime + " "
      + c.socket.getInetAddress().getHostName() + " " + c.socket.getInetAddress().getHostAddress() + " guest";
  }

  void chat(Conn c, String text)
  {
    if (text.startsWith("0 ALL "))
    {
      toAll(OUT_CHAT, "0 " + c.name + ": " + text.substring(6), null);
    }
    else if (text.startsWith("1 "))
    {
      int sep = text.indexOf(" () ");
      String nick = text.substring(2, sep);
      Conn to = players.get(nick);
      if (to != null) to.send(OUT_CHAT, "1 " + c.name + ": " + text.substring(sep + 4));
      else c.send(OUT_STATUS, nick + " is not online.");
    }
  }

  /** every minute: the lobby hears how many minutes each idle player has been idle */
  synchronized void showIdle()
  {
    long now = System.currentTimeMillis();
    for (Conn p : players.values())
    {
      long minutes = (now - p.lastActive) / 60000L;
      if (minutes > 0 && minutes != p.idleMinutes) toAll(OUT_IDLE, p.name + " " + minutes, null);
      p.idleMinutes = minutes;
    }
  }

  /** a lost connection: the lobby hears the departure; a game's opponent waits RETURN_SECONDS for a return */
  void dropped(Conn c)
  {
    if (c.name == null || players.get(c.name) != c) return;
    players.remove(c.name);
    if (c.watched != null) c.watched.watchers.remove(c);
    Game g = c.game;
    if (g != null && g.playing)
    {
      away.put(c.name, c);
      g.sendAll(OUT_AWAY, c.name + " " + RETURN_SECONDS, c);
      timer.schedule(new TimerTask()
      {
        public void run()
        {
          synchronized (GameServer.this)
          {
            if (away.remove(c.name, c)) end(g, g.opponent(c), c.name + " did not return");
          }
        }
      }, RETURN_SECONDS * 1000L);
    }
    else if (g != null)
    {
      unjoin(c);
    }
    toAll(OUT_LEFT, c.name, null);
  }

  /** a player back in the game it lost the connection to: the others hear it, the player gets the game state */
  void returned(Conn c, Game g)
  {
    int side = -1;
    for (int i = 0; i < g.players.size(); i++) if (g.players.get(i).name.equals(c.name)) side = i;
    g.players.set(side, c);
    c.game = g;
    g.sendAll(OUT_BACK, c.name, c);
    c.send(OUT_RESUME, side + " " + Codec.encode(g.state()));
    c.send(OUT_TURN, String.valueOf(g.turn));
    if (g.turn == side) c.send(OUT_YOURTURN, "It is now your turn!");
  }

  // ------------------------------------------------------------------ games in the lobby

  void create(Conn c, StringTokenizer st)
  {
    if (c.game != null)
    {
      c.send(OUT_JOINREFUSED, "ALREADYJOINEDUNJOINFIRST");
      return;
    }
    st.nextToken();                               // players (2)
    boolean hasPassword = "1".equals(st.nextToken());
    String password = st.nextToken();
    int board = Integer.parseInt(st.nextToken());
    int mode = Integer.parseInt(st.nextToken());
    int turnTimer = Integer.parseInt(st.nextToken());
    int rankOptions = Integer.parseInt(st.nextToken());
    int options = Integer.parseInt(st.nextToken());
    Game g = new Game(c.name, hasPassword ? password : "", board, mode, turnTimer, rankOptions, options);
    g.players.add(c);
    c.game = g;
    games.put(g.name, g);
    toAll(OUT_GAMEINFO, g.line(), null);
    toAll(OUT_GAMEADD, g.label(), null);
    toAll(OUT_GAMESTATUS, g.name + " " + g.status(), null);
  }

  void join(Conn c, String name, String password)
  {
    Game g = games.get(name);
    String reason = null;
    if (c.game != null) reason = "ALREADYJOINEDUNJOINFIRST";
    else if (g == null) reason = "No game " + name + ".";
    else if (g.players.size() >= 2) reason = "The game of " + name + " is full.";
    else if (g.password.length() > 0 && !g.password.equals(password)) reason = "Wrong password for the game of " + name + ".";
    if (reason != null)
    {
      c.send(OUT_JOINREFUSED, reason);
      return;
    }
    g.players.add(c);
    c.game = g;
    toAll(OUT_GAMEINFO, g.line(), null);
    startSetup(g);
  }

  /** leaves the game joined or created: before the start it stays open (or goes, if it was the creator's); later it ends */
  void unjoin(Conn c)
  {
    Game g = c.game;
    if (g == null) return;
    if (g.playing)
    {
      end(g, g.opponent(c), c.name + " left the game");
      return;
    }
    if (g.started)
    {
      for (Conn p : g.players) p.send(OUT_CANCELLED, "");
      finish(g, c.name + " left the setup");
      return;
    }
    g.players.remove(c);
    c.game = null;
    if (g.players.isEmpty() || g.name.equals(c.name))
    {
      for (Conn p : g.players) p.game = null;
      for (Conn p : g.players) p.send(OUT_JOINREFUSED, "The game of " + g.name + " was closed.");
      games.remove(g.name);
      toAll(OUT_GAMEREMOVE, g.name, null);
    }
    else
    {
      toAll(OUT_GAMEINFO, g.line(), null);
    }
  }

  void watch(Conn c, String name)
  {
    Game g = games.get(name);
    if (g == null || !g.started)
    {
      c.send(OUT_STATUS, "No game of " + name + " to watch.");
      return;
    }
    if (c.watched != null) c.watched.watchers.remove(c);
    c.watched = g;
    g.watchers.add(c);
    c.send(OUT_WATCHING, g.name);
    for (Conn p : g.players) p.send(OUT_SPECTATORS, String.valueOf(g.watchers.size()));
    c.send(OUT_WATCHSTATE, Codec.encode(g.state()));
    if (g.playing) c.send(OUT_TURN, String.valueOf(g.turn));
  }

  // ------------------------------------------------------------------ a game

  /** the game is full: both players get the setup start (their named setup slots with it) */
  void startSetup(Game g)
  {
    g.started = true;
    String names = g.players.get(0).name + " " + g.players.get(1).name;
    int money = (g.rankOptions & 32) != 0 ? 100 : 0;     // Economy rule: starting money
    for (Conn p : g.players)
    {
      // the 5th field is what ClientApplet.startSetup passes to GameOptions as the rule bits
      p.send(OUT_SETUPSTART, "2 " + g.boardStyle + " " + names + " " + g.mode + " " + g.rankOptions + " " + money);
      Map<String, String> mine = slots.get(p.name);
      p.send(OUT_SLOTS, mine == null ? "" : String.join(",", mine.keySet()));
    }
    toAll(OUT_GAMESTATUS, g.name + " " + g.status(), null);
  }

  void play(Conn c, Game g, int code, String text)
  {
    int me = g.indexOf(c);
    Conn other = g.opponent(c);
    if (me < 0) return;
    switch (code)
    {
      case IN_PLACEMENT:
        {
          // "rank playerIdx,setup", relayed to the other player as it came (playerIdx = the sender's side)
          if (g.playing || g.setups[me] != null) break;
          String setup = text.substring(text.indexOf(',') + 1);
          String rank = text.substring(0, text.indexOf(' '));
          g.setups[me] = setup;
          g.flags[me] = Integer.parseInt(rank);
          g.place(me, setup);
          g.placed++;
          g.sendAll(OUT_PLACEMENT, rank + " " + me + "," + setup, c);
          if (g.placed == 2)
          {
            g.playing = true;
            g.sendAll(OUT_BEGIN, "", null);
            turn(g, 0);
            toAll(OUT_GAMESTATUS, g.name + " " + g.status(), null);
          }
        }
        break;
      case IN_MOVE:
      case IN_ATTACK:
      case IN_BOMBHIT:
      case IN_PURCHASE:
      case IN_RESCUE:
        if (!g.playing || me != g.turn)
        {
          log("-- " + c.name + ": not his turn, move dropped");
          break;
        }
        int[] n = numbers(text);
        g.track(code, n);
        g.sendAll(code, text, null);
        // a rescue game: the client sends no 121 after a purchase or a battle its attacker lost (loser = attacker or -1)
        boolean over = code == IN_PURCHASE || (code == IN_ATTACK || code == IN_BOMBHIT) && (n[8] == n[0] || n[8] == -1);
        if (isRescueGame(g) ? code == IN_RESCUE || over : code != IN_RESCUE) turn(g, 1 - g.turn);
        break;
      case IN_DESTROYED:
        g.track(code, numbers(text));
        break;
      case IN_ENDTURN:
        if (me == g.turn) turn(g, 1 - g.turn);
        break;
      case IN_FLAGLOST:
        end(g, other, c.name + "'s flag was captured");
        break;
      case IN_LOSE:
        end(g, other, c.name + (g.playing ? " resigned" : " abandoned the setup"));
        break;
      case IN_OFFERDRAW:
        if (other != null) other.send(OUT_DRAWOFFER, c.name);
        break;
      case IN_DRAW:
        for (Conn p : g.players) p.send(OUT_DRAW, "");
        for (Conn w : g.watchers) w.send(OUT_TERMINATED, "");
        finish(g, "draw");
        break;
      case IN_REFUSEDRAW:
        if (other != null) other.send(OUT_REFUSEDRAW, c.name);
        break;
      case IN_BREAK:
        g.breakMinutes = Integer.parseInt(text.trim());
        g.breakFrom = c.name;
        c.send(OUT_BREAKPENDING, "1");
        if (other != null) other.send(OUT_BREAKREQUEST, c.name + " " + g.breakMinutes);
        break;
      case IN_BREAKYES:
        if (g.breakFrom == null || g.breakFrom.equals(c.name)) break;
        g.breakFrom = null;
        if (other != null)
        {
          other.send(OUT_BREAKYES, c.name);
          other.send(OUT_BREAKPENDING, "0");
        }
        g.sendAll(OUT_BREAKSTART, String.valueOf(g.breakMinutes), null);
        timer.schedule(new TimerTask()
        {
          public void run()
          {
            synchronized (GameServer.this)
            {
              if (games.get(g.name) == g) g.sendAll(OUT_BREAKOVER, "", null);
            }
          }
        }, g.breakMinutes * 60000L);
        break;
      case IN_BREAKNO:
        if (g.breakFrom == null || g.breakFrom.equals(c.name)) break;
        g.breakFrom = null;
        if (other != null)
        {
          other.send(OUT_BREAKNO, c.name);
          other.send(OUT_BREAKPENDING, "0");
        }
        break;
      default:
        log("-- " + c.who() + ": code " + code + " not handled in a game");
        break;
    }
  }

  static int[] numbers(String text)
  {
    StringTokenizer st = new StringTokenizer(text);
    int[] a = new int[st.countTokens()];
    for (int i = 0; i < a.length; i++) a[i] = Integer.parseInt(st.nextToken());
    return a;
  }

  /** the Rescue rule (bit 13 of the rules): then a turn ends with its own message (121) or a rescue */
  boolean isRescueGame(Game g)
  {
    return (g.rankOptions & 8192) != 0;
  }

  void turn(Game g, int side)
  {
    g.turn = side;
    g.turnStart = System.currentTimeMillis();
    g.sendAll(OUT_TURN, String.valueOf(side), null);
    g.players.get(side).send(OUT_YOURTURN, "It is now your turn!");
  }

  /** the game ends with a winner: players hear it, watchers see the loser vanquished; the lobby hears the result */
  void end(Game g, Conn winner, String why)
  {
    log("-- game " + g.name + " over: " + why);
    for (Conn p : g.players) p.send(p == winner ? OUT_WIN : OUT_LOSE, "");
    for (Conn w : g.watchers)
    {
      w.send(OUT_VANQUISHED, String.valueOf(1 - g.indexOf(winner)));
      w.send(OUT_TERMINATED, "");
    }
    finish(g, (winner != null ? winner.name + " wins, " : "") + why);
  }

  /** the game is gone: the lobby hears it is over, with its result, and removes it */
  void finish(Game g, String result)
  {
    away.values().removeIf(x -> x.game == g);
    for (Conn p : g.players) p.game = null;
    for (Conn w : g.watchers) w.watched = null;
    games.remove(g.name);
    toAll(OUT_GAMEOVER, g.label() + ": " + result, null);
    toAll(OUT_GAMEREMOVE, g.name, null);
  }
}
