package com.belmerex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.jupiter.api.Test;

/** The first packet after a header (the login answer) is read whatever random bytes the header holds. */
class PacketHeaderTest {

    @Test
    void firstPacketAfterEveryRandomHeaderIsRead() throws Exception {
        for (int i = 0; i < 3000; i++) {
            ByteArrayOutputStream wire = new ByteArrayOutputStream();
            PacketWriter writer = new PacketWriter(wire);
            writer.writeHeader();
            writer.writeString("F 2 guest1 key");
            PacketReader reader = new PacketReader(new ByteArrayInputStream(wire.toByteArray()));
            reader.readHeader();
            byte[] packet = reader.readPacket();
            assertEquals("F 2 guest1 key", packet == null ? null : new String(packet));
        }
    }

    @Test
    void headerAndPacketArrivingInPiecesAreRead() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        PacketWriter writer = new PacketWriter(wire);
        writer.writeHeader();
        writer.writeString("F 2 guest1 key");
        // a network stream hands over what has arrived so far: here one byte a read
        PacketReader reader = new PacketReader(new ByteArrayInputStream(wire.toByteArray()) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 1));
            }
        });
        reader.readHeader();
        assertEquals("F 2 guest1 key", new String(reader.readPacket()));
    }

    @Test
    void markerIsFoundAfterBytesEqualToOneOfItsBytes() {
        PacketReader reader = new PacketReader(new ByteArrayInputStream(new byte[0]));
        assertEquals(2, reader.findMarker(new byte[] { 0, 0x1d, (byte) 0xba, 0x1d, 8 }, 0));
        assertEquals(3, reader.findMarker(new byte[] { 0, (byte) 0xba, 0, (byte) 0xba, 0x1d }, 0));
    }
}
