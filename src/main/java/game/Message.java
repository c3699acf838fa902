package game;

import java.io.IOException;

import com.belmerex.util.PacketWriter;

/**
 * Sends messages to the server: a code byte, one separator and the payload.
 * The Swing thread, the pinger and the timers send through one instance,
 * so packets go out one at a time.
 */
public class Message {

  private PacketWriter out;

  public Message(PacketWriter out) throws IOException {
    setWriter(out);
  }

  /** Uses a new connection (after a reconnect) and sends its header. */
  public synchronized void setWriter(PacketWriter out) throws IOException {
    this.out = out;
    out.writeHeader();
  }

  public void send(byte code) {
    write(new byte[] { code });
  }

  public void send(byte code, String text) {
    byte[] data = text.getBytes();
    byte[] packet = new byte[data.length + 2];
    packet[0] = code;
    packet[1] = (byte) ' ';
    System.arraycopy(data, 0, packet, 2, data.length);
    write(packet);
  }

  public void send(byte code, int value) {
    send(code, Integer.toString(value));
  }

  public void send(byte code, int first, int second) {
    send(code, first + Separators.SPACE + second);
  }

  private synchronized void write(byte[] packet) {
    try {
      out.writeData(packet);
    } catch(IOException ex) {
      ClientApplet.log("send failed: " + ex);
    }
  }

  public synchronized void close() throws IOException {
    out.close();
  }
}
