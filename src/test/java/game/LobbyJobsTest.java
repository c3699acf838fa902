package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.belmerex.util.Messages;

/** J12-J20: two players in the lobby of the stand-in game server, driving LobbyPanel as a user does. */
public class LobbyJobsTest {
    private static int port;
    private static int run;
    private static boolean media;
    private final List<String> aliceStatus = new CopyOnWriteArrayList<>();
    private final List<String> bobStatus = new CopyOnWriteArrayList<>();
    private String a, b;
    private LobbyPanel alice, bob;

    @BeforeAll
    static void server() throws Exception {
        MediaLoader.reset();
        port = startServer();
    }

    /** Starts the stand-in game server in this JVM on a free port of this machine; returns the port. */
    public static int startServer() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Thread t = new Thread(() -> {
            try {
                server.GameServer.main(new String[] { String.valueOf(port) });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t.setDaemon(true);
        t.start();
        await(() -> { // the server accepts a connection once it has bound the port
            try (Socket probe = new Socket("localhost", port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        return port;
    }

    @BeforeEach
    void twoPlayers() throws Exception {
        run++;
        a = "alice" + run;
        b = "bob" + run;
        alice = logIn(a, aliceStatus);
        bob = logIn(b, bobStatus);
        await(() -> index(alice, b) >= 0);
    }

    private static int index(LobbyPanel lobby, String name) {
        int[] found = { -1 };
        onEdtQuietly(() -> { // the list changes on the event thread
            for (int i = 0; i < lobby.playerList.getCount() && found[0] < 0; i++) {
                if (label(lobby, i).startsWith(name + " (")) found[0] = i;
            }
        });
        return found[0];
    }

    private static LobbyPanel logIn(String name, List<String> status) throws Exception {
        ClientApplet c = new ClientApplet() {
            @Override
            public void showStatus(String message) {
                status.add(message);
            }
        };
        JFrame frame = new JFrame();
        c.parentFrame = frame;
        c.initialize();
        if (media) {
            c.onImagesLoaded(); // the media loaded once for all clients of this JVM: enable the lobby controls
        } else {
            c.loader.run(); // the media load the program starts; its end enables the lobby controls
            media = true;
        }
        frame.add(c);
        frame.pack();
        frame.setVisible(true);
        c.sounds = new Object[20];
        assertTrue(c.login(port, "localhost"));
        new Thread(() -> c.showLoginDialog(name, "secret1")).start();
        await(() -> c.isSetupPhase());
        return find(frame, LobbyPanel.class);
    }

    public static <T> T find(Container in, Class<T> type) {
        for (Component c : in.getComponents()) {
            if (type.isInstance(c)) return type.cast(c);
            if (c instanceof Container) {
                T t = find((Container) c, type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The showing window of that type, or null. */
    static <T extends java.awt.Window> T showing(Class<T> type) {
        for (java.awt.Window w : java.awt.Window.getWindows()) if (type.isInstance(w) && w.isShowing()) return type.cast(w);
        return null;
    }

    public static AbstractButton button(Container in, String tip) {
        for (Component c : in.getComponents()) {
            if (c instanceof AbstractButton && tip.equals(((AbstractButton) c).getToolTipText())) return (AbstractButton) c;
            if (c instanceof Container && button((Container) c, tip) != null) return button((Container) c, tip);
        }
        return null;
    }

    private static AbstractButton button(Container in, java.awt.Image icon) {
        for (Component c : in.getComponents()) {
            if (c instanceof AbstractButton && ((AbstractButton) c).getIcon() instanceof javax.swing.ImageIcon
                && ((javax.swing.ImageIcon) ((AbstractButton) c).getIcon()).getImage() == icon) return (AbstractButton) c;
            if (c instanceof Container && button((Container) c, icon) != null) return button((Container) c, icon);
        }
        return null;
    }

    private static AbstractButton gameButton(LobbyPanel lobby, int index) {
        return button(lobby, MediaLoader.getDefaultInstance().getGameToolbarImages()[index]);
    }

    public static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    private static void onEdt(Runnable r) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) r.run();
        else SwingUtilities.invokeAndWait(r);
    }

    private static void say(LobbyPanel lobby, String text) throws Exception {
        onEdt(() -> {
            lobby.messageField.setText(text);
            lobby.messageField.postActionEvent();
        });
    }

    private static String label(LobbyPanel lobby, int i) {
        return ((Choice) lobby.playerList.getModel().getElementAt(i)).getLabel();
    }

    private static String games(LobbyPanel lobby) {
        StringBuilder s = new StringBuilder(" ");
        onEdtQuietly(() -> { // the list changes on the event thread
            for (int i = 0; i < lobby.gameList.getGameCount(); i++) {
                s.append(((Choice) lobby.gameList.getModel().getElementAt(i)).getLabel().split(" ")[0]).append(' ');
            }
        });
        return s.toString();
    }

    @Test
    void playerListCountsSortsAndDropsLeavers() throws Exception {
        int players = alice.playerList.getCount();
        await(() -> bob.playerList.getCount() == players);
        onEdt(() -> button(alice, "Sort Alpha").doClick());
        assertTrue(index(alice, a) < index(alice, b));
        onEdt(() -> button(alice, "Sort Alpha").doClick());
        assertTrue(index(alice, a) > index(alice, b));
        onEdt(() -> button(bob, MediaLoader.getDefaultInstance().getCmdToolbarImages()[0]).doClick());
        assertTrue(bobStatus.contains(Messages.getString("THANKSFORPLAYING")));
        await(() -> alice.playerList.getCount() == players - 1 && index(alice, b) < 0);
        await(() -> aliceStatus.contains(b + " " + Messages.getString("HAS_SIGNEDOFF")));
        await(() -> bob.playerList.getCount() == 0); // bob's program has closed its session and reset the lobby
    }

    @Test
    void publicChatReachesTheOtherLobbyAndIgnoreHidesIt() throws Exception {
        say(alice, "hello all");
        await(() -> bob.chatArea.getText().contains(a + ": hello all"));
        say(bob, "/ignore " + a);
        say(alice, "second line");
        await(() -> bobStatus.stream().anyMatch(s -> s.contains(Messages.getString("IGNORINGMSGFROM") + a)));
        assertFalse(bob.chatArea.getText().contains("second line"));
    }

    @Test
    void privateChatOpensAWindowAtTheReceiver() throws Exception {
        onEdt(() -> alice.playerList.setSelectedIndex(index(alice, b)));
        say(alice, "psst");
        await(() -> alice.chatArea.getText().contains(a + " <<" + b + ">>: psst"));
        await(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof PrivateChatWindow && f.isVisible() && f.getTitle().startsWith(b + ":")
                    && ((PrivateChatWindow) f).transcript.getText().contains(a + ": psst")) return true;
            }
            return false;
        });
        PrivateChatWindow w = (PrivateChatWindow) java.util.Arrays.stream(Frame.getFrames())
            .filter(f -> f instanceof PrivateChatWindow && f.getTitle().startsWith(b + ":")).findFirst().get();
        onEdt(() -> {
            for (int i = 0; i < 7; i++) {
                w.inputField.setText("again");
                w.inputField.postActionEvent();
            }
        });
        // the seventh identical line is not sent, so it is not shown as sent either
        assertEquals(6, w.transcript.getText().split(b + ": again").length - 1);
    }

    @Test
    void chatLinesWrapLongWordsWithoutJoiningTheNextWord() throws Exception {
        String word = "x".repeat(150); // wider than the chat
        say(alice, "see " + word + " next");
        await(() -> bob.chatArea.getText().contains("next"));
        assertTrue(bob.chatArea.getText().replace("\n   ", "").contains(a + ": see " + word + " next"));
        ScrollingTextPanel narrow = new ScrollingTextPanel(); // not laid out yet: no width
        narrow.appendLine("welcome");
        assertEquals("welcome", narrow.getText().replaceAll("\\s", ""));
    }

    @Test
    void createUnjoinAndJoinStartsTheSetup() throws Exception {
        onEdt(() -> gameButton(alice, 0).doClick());
        await(() -> games(bob).contains(" " + a + " "));
        assertTrue(alice.client.isJoined());
        assertFalse(gameButton(alice, 0).isEnabled() || gameButton(alice, 1).isEnabled());
        onEdt(() -> gameButton(alice, 3).doClick());
        assertFalse(alice.client.isJoined());
        await(() -> !games(bob).contains(" " + a + " "));
        onEdt(() -> gameButton(alice, 0).doClick());
        await(() -> games(bob).contains(" " + a + " "));
        onEdt(() -> {
            bob.gameList.setSelectedIndex(games(bob).trim().split(" ").length - 1);
            gameButton(bob, 1).doClick();
        });
        assertTrue(bob.client.isJoined());
        await(() -> bob.client.isInChatroom() == false);
    }

    @Test
    void aSessionEndDropsTheJoinedGameSoTheNextLoginCanCreate() throws Exception {
        onEdt(() -> gameButton(alice, 0).doClick());
        await(() -> games(bob).contains(" " + a + " "));
        onEdt(() -> button(alice, MediaLoader.getDefaultInstance().getCmdToolbarImages()[0]).doClick()); // Quit
        await(() -> alice.playerList.getCount() == 0 && !games(bob).contains(" " + a + " "));
        assertFalse(alice.client.isJoined());
        assertFalse(gameButton(alice, 0).isEnabled() || gameButton(alice, 1).isEnabled() || gameButton(alice, 3).isEnabled());
        ClientApplet c = (ClientApplet) SwingUtilities.getAncestorOfClass(ClientApplet.class, alice);
        assertTrue(c.login(port, "localhost"));
        new Thread(() -> c.showLoginDialog(a, "secret1")).start();
        await(() -> gameButton(alice, 0).isEnabled());
        onEdt(() -> gameButton(alice, 0).doClick());
        await(() -> games(bob).contains(" " + a + " "));
    }

    @Test
    void aGuestIsRefusedARestrictedGameWithTheRegisterDialog() throws Exception {
        onEdt(() -> item(alice, GameInfo.describeFlag(1)).doClick()); // Unranked: for registered players only
        SwingUtilities.invokeLater(() -> gameButton(alice, 0).doClick()); // the refusal dialog is modal
        await(() -> showing(RegisterDialog.class) != null);
        onEdt(() -> showing(RegisterDialog.class).setVisible(false));
        assertFalse(alice.client.isJoined());
    }

    @Test
    void watchingAStartedGameLoadsItsStateAtTheWatcher() throws Exception {
        onEdt(() -> gameButton(alice, 0).doClick());
        await(() -> games(bob).contains(" " + a + " "));
        onEdt(() -> {
            bob.gameList.setSelectedIndex(java.util.Arrays.asList(games(bob).trim().split(" ")).indexOf(a));
            gameButton(bob, 1).doClick();
        });
        LobbyPanel carol = logIn("carol" + run, new CopyOnWriteArrayList<>());
        await(() -> games(carol).contains(" " + a + " "));
        onEdt(() -> {
            carol.gameList.setSelectedIndex(java.util.Arrays.asList(games(carol).trim().split(" ")).indexOf(a));
            gameButton(carol, 2).doClick();
        });
        ClientApplet watcher = (ClientApplet) SwingUtilities.getAncestorOfClass(ClientApplet.class, carol);
        await(() -> watcher.getCurrentState() == GameState.WATCHING);
        assertTrue(watcher.getPlayerName((short) 0).equals(a) && watcher.getPlayerName((short) 1).equals(b));
    }

    @Test
    void popupBuzzAndIgnoreActOnThePlayer() throws Exception {
        popup(Messages.getString("BUZZ") + " " + b);
        await(() -> aliceStatus.contains(Messages.getString("BUZZ")));
        popup(Messages.getString("BUZZ") + " " + b); // at most one buzz in 30 s
        await(() -> aliceStatus.contains(Messages.getString("NO") + " " + Messages.getString("BUZZ")));
        popup(Messages.getString("IGNORE") + " " + b);
        assertTrue(alice.client.isMuted(b));
    }

    /** Right-click b in alice's player list and choose the popup item. */
    private void popup(String text) throws Exception {
        onEdt(() -> {
            java.awt.Rectangle r = alice.playerList.getCellBounds(index(alice, b), index(alice, b));
            alice.playerList.mousePressed(new java.awt.event.MouseEvent(alice.playerList, java.awt.event.MouseEvent.MOUSE_PRESSED,
                0, java.awt.event.InputEvent.BUTTON3_MASK, r.x + 5, r.y + 5, 1, true));
        });
        onEdt(() -> item(text).doClick());
    }

    private static AbstractButton item(String text) {
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w.isShowing() && item(w, text) != null) return item(w, text);
        }
        return null;
    }

    private static AbstractButton item(Container in, String text) {
        for (Component c : in.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
            if (c instanceof Container && item((Container) c, text) != null) return item((Container) c, text);
        }
        return null;
    }

    @Test
    void gameHoverInfoWindowAndWatchRequest() throws Exception {
        onEdt(() -> gameButton(alice, 0).doClick());
        await(() -> games(bob).contains(" " + a + " "));
        onEdt(() -> bob.gameList.setSelectedIndex(games(bob).trim().split(" ").length - 1));
        java.awt.event.MouseEvent over = new java.awt.event.MouseEvent(bob.gameList, java.awt.event.MouseEvent.MOUSE_MOVED,
            0, 0, 5, bob.gameList.getCellBounds(bob.gameList.getSelectedIndex(), bob.gameList.getSelectedIndex()).y + 5, 0, false);
        await(() -> {
            onEdtQuietly(() -> bob.gameList.mouseMoved(over));
            return bobStatus.stream().anyMatch(s -> s.startsWith(a + " "));
        });
        onEdt(() -> bob.gameList.mouseClicked(new java.awt.event.MouseEvent(bob.gameList, java.awt.event.MouseEvent.MOUSE_CLICKED,
            0, 0, 5, 5, 2, false)));
        await(() -> {
            for (Frame f : Frame.getFrames()) if (f instanceof GameInfoFrame && f.isVisible()) return true;
            return false;
        });
        onEdt(() -> gameButton(bob, 2).doClick()); // the stand-in lets one watch started games only
        await(() -> bobStatus.stream().anyMatch(s -> s.contains("watch")));
    }

    private static void onEdtQuietly(Runnable r) {
        try {
            onEdt(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
