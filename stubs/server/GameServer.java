package server;

import com.belmerex.util.PacketReader;
import com.belmerex.util.PacketWriter;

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
 * Codes it speaks are listed at {@link #handle}; /work/coord/protocol.md records them.
 */
public class GameServer
{
  static final int DEFAULT_PORT = 2223;

  private final Map<String, Conn> players = new LinkedHashMap<>();
  private final Map<String, Game> games = new LinkedHashMap<>();
  /** named setup slots per user: slot name to GameSetup text */
  private final Map<String, Map<String, String>> slots = new HashMap<>();
  private int guests;

  public static void main(String[] args) throws IOException
  {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
    ServerSocket listener = new ServerSocket(port);
    log("-- stand-in game server listening on port " + port);
    GameServer server = new GameServer();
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
    boolean newAccount;
    long loginTime;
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
          server.dropped(this);
        }
        try
        {
          socket.close();
        }
        catch (IOException e) {}
      }
    }

    synchronized void send(int code, String text)
    {
      log(who(), "->", code, text);
      try
      {
        out.writeString((char) code + " " + text);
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
    String drawOffer;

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

    /** the game line of GameInfo.parse */
    String line()
    {
      StringBuilder sb = new StringBuilder();
      sb.append(players.size()).append(" 2");
      for (Conn c : players) sb.append(' ').append(c.name);
      sb.append(' ').append(mode).append(" 0 ").append(rankOptions > 0 ? 1 : 0).append(" 2 ")
        .append(rankOptions).append(' ').append(turnTimer).append(' ').append(options).append(' ').append(boardStyle);
      return sb.toString();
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

