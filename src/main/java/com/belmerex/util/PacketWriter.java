package com.belmerex.util;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

public class PacketWriter extends PacketCodec {



    private byte[] buffer;
    private byte[] header;
    private OutputStream out;


    public PacketWriter(OutputStream out) {
        this(out, (byte)8);
    }


    /**
     * keyLength must be at least 2, since the length field uses key[0] and key[1].
     */
    public PacketWriter(OutputStream out, byte keyLength) {
        super(keyLength);
        init(out, true);
    }


    private void init(OutputStream out, boolean cipherKey) {
        // Header layout: the marker, one random byte, 0xA1, the key length, then two bytes per key
        // byte; e.g. 21 bytes for an 8-byte key.
        header = new byte[marker.length + 3 + (key.length << 1)];

        SecureRandom rand = new SecureRandom();
        // The random fill becomes the new key, since readKey below takes one byte of each pair.
        // With cipherKey false, both bytes of a pair hold the current key byte, so the existing
        // key is kept whichever slot is picked.
        rand.nextBytes(header);

        if(! cipherKey) {
            for(int i=0; i < key.length; i++) {
                header[marker.length + 3 + i * 2] = key[i];
                header[marker.length + 4 + i * 2] = key[i];
            }
        }

        System.arraycopy(marker, 0, header, 0, marker.length);
        header[marker.length + 1] = (byte)0xA1;
        header[marker.length + 2] = (byte)key.length;
        // Must follow the marker and length writes, because readKey locates the marker and reads
        // the length from header.
        readKey(header, 0);

        this.out = out;
    }

    /**
     * Must be written before any packet so that a reader can take the key.
     */
    public void writeHeader() throws IOException {
        out.write(header);
    }




    public int writePacket(byte[] data, int start, int len) throws IOException {

        // The length field holds 16 bits. size is the masked length plus two marker bytes and two
        // length bytes, e.g. 10 data bytes give 14.
        int size = (len & 0x0000ffff) + 4;
        if(null == buffer || buffer.length < size) {
            buffer = new byte[size];
        }

        int keylen = key.length;

        buffer[0] = marker[0];
        buffer[1] = marker[1];
        int packetLen = len & 0x0000ffff;

        buffer[2] = (byte)(packetLen & 0x000000ff ^ key[0]);          // length low byte
        buffer[3] = (byte)((packetLen >> 8) & 0x000000ff ^ key[1]);  // length high byte

        int end = start + len;
        for(int i=start; i < end; i++) {
            // The key index restarts at 0 for every packet, matching the reader.
            buffer[i - start + 4] = (byte)(data[i] ^ key[(i - start) % keylen]);
        }

        out.write(buffer, 0, packetLen + 4);

        return size;
    }


    /**
     * Encode and write data.
     * @param data array of bytes
     * @return int value of the number of bytes written.
     */
    public int writeData(byte[] data) throws IOException {
        return writePacket(data, 0, data.length);
    }


    /**
     * Encode and write a String.
     * @param text the text to encode.
     * @return int value of the number of bytes written.
     */
    public int writeString(String text) throws IOException {
        // getBytes uses the platform default charset.
        return writeData(text.getBytes());
    }


    /**
     * Close the stream.
     */
    public void close() throws IOException {
        out.close();
    }

}
