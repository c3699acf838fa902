package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.belmerex.util.PacketReader;
import com.belmerex.util.PacketWriter;

/** The rules public chat and the slash commands rest on: what WebClient sends and reports. */
class ChatRulesTest {
    private ServerSocket server;
    private Socket peer;
    private PacketReader wire;
    private WebClient client;
    private final List<TaggedValue> events = new ArrayList<>();

    @BeforeEach
    void connect() throws Exception {
        server = new ServerSocket(0);
        Socket socket = new Socket("localhost", server.getLocalPort());
        peer = server.accept();
        peer.setSoTimeout(3000);
        client = GuestRulesTest.newClient();
        client.setSender(new ProtocolSender(new PacketWriter(socket.getOutputStream())));
        wire = new PacketReader(peer.getInputStream());
        wire.readHeader();
        client.addObserver((o, arg) -> events.add((TaggedValue) arg));
    }

    @AfterEach
    void close() throws Exception {
        peer.close();
        server.close();
    }

    private String sent() throws Exception {
        return new String(wire.readPacket());
    }

    private TaggedValue last() {
        return events.get(events.size() - 1);
    }

    @Test
    void moreThanFiveRepeatsOfALineAreDropped() throws Exception {
        for (int i = 0; i < 7; i++) {
            client.sendChat(null, "hi");
        }
        assertNull(client.sendChat(null, "hi"));
        assertEquals("bye", client.sendChat(null, " bye "));
        for (int i = 0; i < 6; i++) {
            assertEquals("b 0 ALL hi", sent());
        }
        assertEquals("b 0 ALL bye", sent());
    }

    @Test
    void slashCommandsActOrReportInvalid() throws Exception {
        assertNull(client.sendChat(null, "/ignore bob"));
        assertTrue(client.isMuted("bob"));
        assertEquals(16, last().getType());
        client.sendChat(null, "/unignore bob");
        assertFalse(client.isMuted("bob"));
        assertEquals(17, last().getType());
        client.sendChat(null, "/muzzle bob");
        assertEquals("A bob 1", sent());
        client.sendChat(null, "/taze bob");
        assertEquals("Z bob", sent());
        client.sendChat(null, "/customize blue");
        assertEquals("C blue", sent());
        assertEquals("blue", last().getValue());
        client.sendChat(null, "/admin");
        assertTrue(client.isAdmin());
        client.sendChat(null, "/frobnicate now");
        assertEquals(99, last().getType());
        assertEquals("frobnicate", last().getValue());
    }

    @Test
    void linesToSelectedPlayersGoPrivately() throws Exception {
        Choice bob = new Choice((javax.swing.ImageIcon) null, "bob (1500)", null);
        client.sendChat(new Object[] { bob }, "psst");
        assertEquals("b 1 bob () psst", sent());
    }
}
