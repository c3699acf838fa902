/*
 * Keeps one socket connection to the game server and reads it on a dedicated thread, passing each
 * packet's command byte and text to the listeners registered for that byte. Outgoing traffic goes
 * through a ProtocolSender that lasts across reconnects, and a Pinger started on each connect
 * listens for codes 65, 97 and 42. After setup ends, only codes accepted by isHandledCode are
 * dispatched. When the reader ends, it closes the streams and stops the pinger; it also reports a
 * disconnect to the client unless shutdown caused the stop.
 */
package game;

import com.belmerex.util.PacketReader;
import com.belmerex.util.PacketWriter;
import java.io.IOException;
import java.net.Socket;

class Networker extends ListenerRegistry implements Runnable
{
  private final ClientApplet  client;
  private       ProtocolSender  sender;
  private       Thread       readerThread;
  private       boolean      halted;
  private       boolean      stopping;
  private       boolean      connected;
  private       Socket      socket;
  private       PacketReader  in;
  private Pinger pinger;

  private String host;
  private int    port;

  Networker(String _host, int _port, ClientApplet client)
  throws IOException
  {
    this.client = client;
    connected = false;

    setHost(_host);
    setPort(_port);
    // Construction connects at once, so a failed socket open surfaces here as IOException.
    connect();
  }

  void setHost(String _host)
  {
    host = _host;
  }

  void setPort(int _port)
  {
    port = _port;
  }

  void connect()
  throws IOException
  {
    halted = false;

    socket = new Socket(host, port);
    in     = new PacketReader(socket.getInputStream());
    PacketWriter out = new PacketWriter(socket.getOutputStream());

    // The sender is kept across connects and only given the new writer, so a reference taken from
    // getSender stays usable.
    if(sender == null)
      sender = new ProtocolSender(out);
    else
      sender.setWriter(out);

    connected = true;

    readerThread = new Thread(this, "Reader");
    readerThread.setPriority(6);
    readerThread.start();

    // The pinger starts after the reader thread.
    startPinger();
  }

  Pinger getPinger()
  {
    return pinger;
  }

  private Pinger startPinger()
  {
    pinger = new Pinger(sender);
    addListener(pinger, (byte) 65);
    addListener(pinger, (byte) 97);
    addListener(pinger, (byte) 42);
    pinger.addListener(client);
    pinger.start();
    return pinger;
  }

  ProtocolSender getSender()
  {
    return sender;
  }

  /**
   * Setting stopping stops run from calling handleDisconnect when the reader exits.
   */
  void shutdown()
  {
    halted = true;
    stopping = true;
    // The reader thread may call this itself; it then skips closing and joining, since a thread
    // cannot wait for itself.
    if(Thread.currentThread() != readerThread) {
      ClientApplet.log("Interrupting reader");
      if(socket != null)
      {
        try
        {
          ClientApplet.log("Closing");
          // Closing the socket unblocks a reader waiting in readPacket; the join then waits at
          // most 1000 ms.
          socket.close();
        }
        catch(Exception ex) {}
        ClientApplet.log("Closed.");
      }
      try {
        ClientApplet.log("Joining reader.");
          readerThread.join(1000);
          ClientApplet.log("JOINED.");
      }
      catch(InterruptedException ie) {}
    }
  }

  public void run()
  {
    stopping = false;
    try
    {
      byte cmd;
      String packet;
      String line;
      // The stream header is read once before any packets.
      in.readHeader();
      while(!halted)
      {
        byte[] cmdAndLine = in.readPacket();
        // A null or empty packet ends the loop through the "Halting" path.
        if(null != cmdAndLine && 0 != cmdAndLine.length && !halted)
        {
          packet = new String(cmdAndLine);
          try {
            ClientApplet.log("Received: " + packet);
            cmd = cmdAndLine[0];
            // Byte 0 is the command and the text starts at index 2, skipping one separator: "A:hi"
            // gives cmd 65 and line "hi", while a one-character packet gives "".
            line = packet.length() > 1 ? packet.substring(2) : "";

            if(!client.isSetupPhase() && ! isHandledCode(cmd)) continue;
            // Listeners run while holding client.stateLock, so their work is serialised with any
            // other code that locks it.
            synchronized(client.stateLock) {
              notifyListeners(cmd, line);
            }
            continue;
          }catch(StringIndexOutOfBoundsException sioob) {
            sioob.printStackTrace();
            client.reportError(sioob, packet);
            continue;
          } catch(Exception e) {
            client.reportError(e, packet);
            throw e;
          }
        }
        ClientApplet.log("Halting."); halted = true;
      }
    }
    catch(Exception ex)
    {
      // Once halted, an exception is expected from the closed socket, so its trace is not printed.
      if(!halted) ex.printStackTrace();
    }
    finally
    {
      ClientApplet.log("Networker terminating.");
      connected = false;
      try
      {
        if(in != null) in.close();
        if(sender != null) sender.close();
      }
      catch(IOException ex) {}

      if(pinger != null)
      {
        // The pinger is halted and joined before the client is removed as its listener.
        pinger.halt();
        try {
          ClientApplet.log("Joining pinger.");
          pinger.join();
          pinger.removeListener(client);
          ClientApplet.log("JOINED.");
          pinger = null;
        } catch(InterruptedException e) { e.printStackTrace(); }
      }
    }
    ClientApplet.log("Networking halted.  Terminating client.");
    // handleDisconnect runs only when the connection ended without shutdown.
    if(!stopping) client.handleDisconnect();
  }

  // Codes that are still dispatched once the setup phase is over.
  private boolean isHandledCode(byte cmd)
  {
    boolean result = false;
    switch (cmd) {
      case 41:
      case 65:
      case 69:
      case 70:
      case 86:
      case 97:
      case 101:
      case 119:
      case 122:
        result = true;
        break;
      default:
        break;
    }
    return result;
  }

}
