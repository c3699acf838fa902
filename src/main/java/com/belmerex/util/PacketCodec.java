package com.belmerex.util;

/**
 * Class for encoding/decoding a byte array of data with keys delivered in a byte marked stream.<br>
 */
public abstract class PacketCodec {

    /**
     * Two-byte frame marker that starts both the key header and every packet.
     */
    static final byte[] marker = {(byte)0xba, 0x1d};
    byte[] key;


    /**
     * Constructor.
     */
    protected PacketCodec() {
        this((byte)8);
    }



    /**
     * The key starts as keySize zero bytes until readKey fills it.
     */
    protected PacketCodec(byte keySize) {
        this(new byte[keySize]);
    }




    protected PacketCodec(byte[] keybuf) {
        this.key = keybuf;
    }




    /**
     * Find the start of the marker
     * @param buf the byte buffer to check
     * @param start the start offset into the byte buffer
     * @return the start of the marker within the byte buffer
     */
    protected int findMarker(byte[] buf, int start) {

        int i;
        // Scans for the two marker bytes in sequence, starting at start.
        for(i=start; i + 1 < buf.length && !(buf[i] == marker[0] && buf[i+1] == marker[1]); i++);

        if(i + 1 == buf.length) {                       // didn't find marker
            i = buf.length;                             // set to end
        }

        return i;
    }




    protected byte keyLength(byte[] buf, int start) {
        byte rc = -1;
        int pos;
        if((pos = findMarker(buf, start)) != buf.length) {
            // The length is a signed byte, so a stored length above 127 reads as negative.
            rc = buf[pos+4];         // key length follows the 2 marker bytes and 2 more header bytes
        }

        return rc;
    }




    /**
     * Read a key.
     * @param buf the buffer containing the raw header data.
     * @param start the start offset into the source raw header buffer.
     */
    protected int readKey(byte[] buf, int start) {

        int pos, rc = -1;
        if((pos = findMarker(buf, start)) != buf.length) {
            // Key bytes start at pos + 5, with two slots per key byte. The low bit of the byte at
            // (pos + 5 + 2j) >> j picks the slot. For j = 0 that is buf[pos + 5] itself: an even
            // value selects buf[pos + 5], an odd one buf[pos + 6].
            key = new byte[buf[pos + 4]];

            for(int j=0; j < key.length; j++) {
                key[j] = buf[pos + 5 + (j * 2) + (buf[(pos + 5 + (j * 2)) >> j] & 0x00000001)];
            }
            rc = pos + 5;                                                // offset of the key data
        }

        return rc;
    }
}
