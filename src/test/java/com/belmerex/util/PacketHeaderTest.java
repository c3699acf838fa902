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
}
