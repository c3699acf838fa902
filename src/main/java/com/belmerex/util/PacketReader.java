/*
 * Reads framed, XOR-encoded packets from a stream. readHeader must run first: it reads the key
 * header and fills the inherited key through keyLength and readKey. Each readPacket call then
 * skips to the next marker, reads a two-byte encoded length and the payload, and XORs the payload
 * with that key. The header and payload buffers are reused between calls.
 */
package com.belmerex.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PacketReader extends PacketCodec {


    private DataInputStream in;
    /**
     * Upper bound on the bytes that seekMarker may skip before giving up.
     */
    private int maxScan = 100;
    private byte[] headerBuf;
    private byte[] payloadBuf;
    private byte[] decodeBuf;


    public PacketReader(InputStream in) {
        this.in = new DataInputStream(in);
        headerBuf = new byte[marker.length];
    }

    public boolean readHeader() throws IOException {

        boolean rc = false;
        byte len;
        byte[] buf = new byte[marker.length + 3];
        in.readFully(buf);

        // keyLength returns -1 without a marker; a zero or negative length byte also leaves rc
        // false.
        if((len = keyLength(buf, 0)) > 0) {
            // Two header bytes per key byte, as readKey picks one byte from each pair, e.g. length
            // 8 gives 5 + 16 = 21 bytes.
            byte[] keybuf = new byte[marker.length + 3 + (len << 1)];
            System.arraycopy(buf, 0, keybuf, 0, buf.length);

            in.readFully(keybuf, marker.length + 3, len << 1);     // read the rest of the key

            rc = readKey(keybuf, 0) > 0;
        }

        return rc;

    }


    private boolean seekMarker() throws IOException {

        int r, count = 0;
        boolean rc = false;
        int m0 = marker[0] & 0x000000ff;
        int m1 = marker[1] & 0x000000ff;

        do {
            // A run of first marker bytes is skipped until a different byte arrives, which must be
            // the second marker byte.
            if((r = in.read()) > 0 && m0 == r) {
                while(m0 == (r = in.read()))            // a repeated first byte may begin the marker
                    count++;
                if(m1 == r)
                    break;
                else count++;
            }
            count++;
        }
        while(r >= 0 && count < maxScan);

        // true only if the full marker was read before the count reached maxScan and before end of
        // stream.
        if(count < maxScan && r >= 0)
            rc = true;

        return rc;
    }


    /**
     * Returns a byte[] of decoded data.
     * @return byte[] decoded.
     * @throws IOException on media read issues.
     */
    public byte[] readPacket() throws IOException {
        byte[] out = null;

        if(seekMarker()) {

            int rc, i = 0;

            byte[] hbuf = headerBuf;            // just for optimization
            in.readFully(hbuf);

            // Little-endian length, each byte XORed with key[0] and key[1], e.g. decoded bytes
            // 0x10 and 0x01 give 272; the range is 0 to 65535.
            int len = ((hbuf[1] ^ key[1]) & 0x000000ff) << 8 | (hbuf[0] ^ key[0]) & 0x000000ff;

            if(null == decodeBuf || decodeBuf.length < len)
                decodeBuf = new byte[len];
            if(null == payloadBuf || payloadBuf.length < len)
                payloadBuf = new byte[len];

            byte[] pbuf = decodeBuf;
            byte[] tbuf = payloadBuf;

            int remaining = len;

            // read may return fewer bytes than asked for, so it loops; end of stream stops it with
            // bytes still missing.
            do {
                if((rc = in.read(tbuf, len - remaining, remaining)) > 0) {
                    remaining -= rc;
                }
            }
            while(remaining > 0 && rc > 0);

            // A short payload returns null; a length of 0 returns an empty array.
            if(0 == remaining) {

                // The key repeats, e.g. with an 8-byte key, byte 10 uses key[2].
                for(i=0; i < len; i++)
                    pbuf[i] = (byte)(tbuf[i] ^ key[i % key.length]);

                // Copies the result out, since decodeBuf is reused and may be longer than len.
                out = new byte[len];
                System.arraycopy(pbuf, 0, out, 0, len);
            }
        }

        return out;
    }

    /**
     * Close the stream.
     */
    public void close() throws IOException {
        in.close();
    }

}
