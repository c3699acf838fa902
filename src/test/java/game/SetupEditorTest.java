package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** The Setup Editor against a setup server (player.srv) on this machine, reached through the HTTP proxy setting. */
class SetupEditorTest {

    private HttpServer server;
    private final List<String> queries = new ArrayList<>();
    private final Image[] pieces = new Image[13];
    private SetupEditor editor;

    @BeforeEach
    void startServer() throws Exception {
        GameSetup stored = new GameSetup("alpha", (byte) 0);
        int cell = 0;
        for (byte rank = 0; rank < 12; rank++) {
            for (int n = 0; n < ItemPalette.maxCounts[rank]; n++, cell++) {
                stored.addPlacement(rank, (byte) (cell % 10), (byte) (cell / 10));
            }
        }
        final String line = stored.toString();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
            queries.add(query);
            byte[] body = (query.startsWith("action=GETALLSETUPS") ? line + "\n" : "OK").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));

        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = new BufferedImage(47, 48, BufferedImage.TYPE_INT_RGB);
        }
        Field loaded = MediaLoader.class.getDeclaredField("pieceImages");
        loaded.setAccessible(true);
        loaded.set(MediaLoader.getDefaultInstance(), new Image[][] { pieces });

        editor = new SetupEditor(new JFrame());
        editor.init();
        editor.loadSetups(false);
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        MediaLoader.reset();
    }

    @Test
    void loadsTheStoredSetupsAndSavesARandomOneUnderANewName() throws Exception {
        assertTrue(queries.get(0).startsWith("action=GETALLSETUPS"), queries.get(0));
        ColorPanel board = find(editor, ColorPanel.class).get(0);
        assertSame(pieces[7], board.getCell(9, 1).getPieceImage(), "cell 19 of the stored setup holds a miner");

        press("Clear");
        press("Random");
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 10; col++) {
                assertNotNull(board.getCell(col, row).getPieceImage());
            }
        }
        JComboBox<?> slots = find(editor, JComboBox.class).get(0);
        slots.setSelectedIndex(1);
        press("Random");
        for (JTextField field : find(editor, JTextField.class)) {
            if (field.isEditable()) {
                field.setText("beta");
            }
        }
        press("Save");

        String save = queries.get(queries.size() - 1);
        assertTrue(save.startsWith("action=SAVESETUP&setupdata=beta,"), save);
        GameSetup saved = GameSetup.parse(save.substring(save.indexOf("setupdata=") + 10));
        Vector<Piece> placements = saved.getPlacements();
        assertEquals(40, placements.size());
        for (Piece p : placements) {
            assertSame(pieces[p.getType()], board.getCell(p.getX(), p.getY()).getPieceImage(), p.toString());
        }
        assertEquals("beta", slots.getItemAt(1));
    }

    @Test
    void aClickInTheBoardsEdgeSpacingSelectsTheEdgeCell() {
        ColorPanel board = find(editor, ColorPanel.class).get(0);
        int x = board.getColumns() * board.getCellWidth() + 1, y = board.getRows() * board.getCellHeight() + 1;
        board.mouseClicked(new MouseEvent(board, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
        assertSame(board.getCell(board.getColumns() - 1, board.getRows() - 1), board.getSelectedCell());
    }

    private void press(String label) {
        for (JButton b : find(editor, JButton.class)) {
            if (label.equals(b.getText())) {
                editor.actionPerformed(new ActionEvent(b, 0, label));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> find(Container in, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : in.getComponents()) {
            if (type.isInstance(c)) {
                found.add((T) c);
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }
}
