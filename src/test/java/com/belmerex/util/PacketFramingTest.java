package com.belmerex.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.ServerSocket;
import java.net.Socket;
import org.junit.jupiter.api.Test;

/** Header, key and payload go from a PacketWriter to a PacketReader through a socket. */
class PacketFramingTest {

    @Test
    void packetsCrossASocketDecodedWithTheSendersKey() throws Exception {
        try (ServerSocket server = new ServerSocket(0);
             Socket client = new Socket("localhost", server.getLocalPort());
             Socket peer = server.accept()) {
            PacketWriter writer = new PacketWriter(client.getOutputStream());
            PacketReader reader = new PacketReader(peer.getInputStream());
            writer.writeHeader();
            reader.readHeader();

            byte[] big = new byte[3000];
            for (int i = 0; i < big.length; i++) big[i] = (byte) i;
            writer.writeString("d guest secret");
            writer.writeData(big);

            assertArrayEquals("d guest secret".getBytes(), reader.readPacket());
            assertArrayEquals(big, reader.readPacket());
            client.close();
            assertNull(reader.readPacket());
        }
    }
}
