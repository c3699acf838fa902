package com.belmerex.util;

import java.io.UnsupportedEncodingException;

public abstract class ByteReader {

    
    
    /**
     * Read a String from an array of bytes. Stop if and when a nul byte is encountered.
     * @param buf byte buffer
     * @param offset Start reading the String at this offset
     * @return String at offset offset
     */
    public static String readString(byte[] buf, int offset) throws UnsupportedEncodingException {
        // The limit is clipped to buf.length, so this reads up to the first NUL or the end of the
        // buffer.
        return readString(buf,offset,buf.length);
    }
    
    /**
     * Read a String from an array of bytes. Stop when maxLength is reached or<br>
     * when a nul byte is encountered, whichever comes first.
     * @param buf byte buffer
     * @param offset Start reading the String at this offset
     * @param maxLength Read no more than this number of bytes...
     *        i.e. maximum string length to return. 
     * @return String at offset offset
     * @throws java.io.UnsupportedEncodingException
     */
    public static String readString(byte[] buf, int offset, int maxLength) throws UnsupportedEncodingException {
        // The string stops before the first NUL or at the clipped end. For example, bytes 'a',
        // 'b', 0, 'c' read from 0 give "ab".
        int end = Math.min(offset+maxLength, buf.length);
        int limit = offset;
        while (limit<end && buf[limit]!=0) {
            limit++;
        }
        return latin1String(buf,offset,limit-offset);
    }
    
    /**
     * Convert a byte array to its String representation.
     * @param buf byte array
     * @param offset starting offset in buffer
     * @param length number of bytes from buffer identified in the conversion
     * @return String equivalent of the byte array. Includes all bytes
     *         passed, even control bytes e.g. NUL.
     */
    public static String latin1String(byte[] buf, int offset, int length) throws UnsupportedEncodingException {
        // ISO-8859-1 maps each byte to one char, so length bytes give length chars.
        return new String(buf,offset,length,"8859_1");
    }
    
    /** 
     * Read an integer value from the byte array
     * @param buf byte array
     * @param offset read the int from this starting offset
     * @return int value read from the array
     */
    public static int readInt(byte[] buf, int offset) {
        // Little-endian: buf[offset] is the low byte, and four bytes from offset must exist. The
        // masks strip sign extension, e.g. bytes 0x01, 0x02, 0, 0 give 0x0201 = 513.
        return (buf[offset] & 0xff |
                buf[offset+1] << 8 & 0xff00 |
                buf[offset+2] << 16 & 0xff0000 |
                buf[offset+3] << 24 & 0xff000000);
    }
    
    
    /** 
     * Read a short value from the byte array
     * @param buf byte array
     * @param offset read the short from this starting offset
     * @return short value read from the array
     */
    public static short readShort(byte[] buf, int offset) {
        // Same little-endian order over two bytes. The cast keeps the sign, e.g. 0xff, 0xff gives
        // -1.
        return (short)(buf[offset] & 0xff |
                       buf[offset+1] << 8 & 0xff00);
    }
}
