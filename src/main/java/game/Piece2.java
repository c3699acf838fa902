package game;

import java.io.Serializable;

import com.belmerex.util.ByteReader;

/**
 * The settings of a game: its mode (type), the rule switches (attributes)
 * and the game flags.
 *
 */
public class Piece2 implements Serializable {

    protected int attributes;

    protected int flags;

    protected int type;

    /**
     * Any value not given defaults to -1. With all bits set, every positive option and flag check
     * then reports true.
     */
    protected Piece2(int attributes) {
        this(-1, attributes);
    }

    protected Piece2(int type, int attributes) {
        this(type, attributes, -1);
    }

    protected Piece2(int type, int attributes, int flags) {
        this.type = type;
        this.attributes = attributes;
        this.flags = flags;
    }

    protected Piece2() {
        this(-1, -1, -1);
    }

    public void setAttributes(int attrs) {
        this.attributes = attrs;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * True when any requested bit is set. A mask holding only the sign bit always gives false
     * because the test is greater than zero.
     */
    public boolean hasOption(int checkAttr) {
        if((attributes & checkAttr) > 0) {
            return true;
        }

        return false;
    }

    /**
     * Returns true if these settings have any of the specified flag(s). All
     * flags are safe to be used as a bitmask.
     */
    public boolean hasFlag(int checkFlag) {
        if((flags & checkFlag) > 0) {
            return true;
        }

        return false;
    }

    public boolean hasFlag4() {
        return hasFlag(4);
    }

    /**
     * Returns true if the game is open to registered players only.
     */
    public boolean isOpen() {
        return hasFlag4();
    }

    public boolean hasFlag2() {
        return hasFlag(2);
    }

    public boolean hasFlag1() {
        return hasFlag(1);
    }

    public boolean hasFlag8() {
        return hasFlag(8);
    }

    public boolean hasFlag16() {
        return hasFlag(16);
    }

    public boolean isType(int sought) {
        if(type == sought) {
            return true;
        }

        return false;
    }

    public int getMode() {
        return type;
    }

    public int getRules() {
        return attributes;
    }

    /**
     * Reads three 4-byte ints in the order attributes, flags, type. Needs 12 bytes from offset and
     * always reports 12 consumed, matching getSerializedSize.
     */
    public int readFrom(byte[] bytes, int offset) {
        attributes = ByteReader.readInt(bytes, offset);
        offset += 4;

        flags = ByteReader.readInt(bytes, offset);
        offset += 4;

        type = ByteReader.readInt(bytes, offset);

        return 3 * 4;
    }

    public int getSerializedSize() {
        return 3 * 4;
    }
}
