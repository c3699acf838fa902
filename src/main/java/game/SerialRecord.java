/*
 * Record decoded from a byte array. readFrom reads a 4-byte sequence, 2-byte flags, then one byte
 * each for mode, level, rank and visibility, then the text, and returns the encoded size.
 */
package game;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import com.belmerex.util.ByteReader;

public class SerialRecord implements Serializable {
  public final short marker = -1;
  protected int sequence;
  protected String text;
  protected short flags;
  protected byte mode;
  protected byte level;
  protected byte rank;
  protected boolean visible;

  protected SerialRecord() {
  }

  /**
   * Size is 11 plus the text length, e.g. 16 for a five-character text.
   */
  private int computeSize() {
    return 11 + text.length();
  }

  public int getEncodedSize() {
    return computeSize();
  }

  public int readFrom(byte[] data, int offset) {
    int index = offset;
    sequence = ByteReader.readInt(data, index);
    index += 4;
    flags = ByteReader.readShort(data, index);
    index += 2;
    mode = data[index++];
    level = data[index++];
    rank = data[index++];
    // Visible only when the byte is positive; as a signed byte, raw values 128 to 255 read as
    // false.
    visible = data[index++] > 0;
    try {
      text = ByteReader.readString(data, index);
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return computeSize();
  }
}
