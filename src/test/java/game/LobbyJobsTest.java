package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.net.ServerSocket;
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
class LobbyJobsTest {
    private static int port;
    private static int run;
    private final List<String> aliceStatus = new CopyOnWriteArrayList<>();
    private final List<String> bobStatus = new CopyOnWriteArrayList<>();
    private String a, b;
    private LobbyPanel alice, bob;

    @BeforeAll
    static void server() throws Exception {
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
        Thread.sleep(300);
    }

    @BeforeEach
    void twoPlayers() throws Exception {
        run++;
        a = "alice" + run;
        b = "bob" + run;
        alice = logIn(a, aliceStatus);
        bob = logIn(b, bobStatus);
        await(() -> alice.playerList.getCount() == 2);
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
        frame.add(c);
        frame.pack();
        frame.setVisible(true);
        c.sounds = new Object[20];
        assertTrue(c.login(port, "localhost"));
        new Thread(() -> c.showLoginDialog(name, "secret1")).start();
        await(() -> c.isSetupPhase());
        return find(frame, LobbyPanel.class);
    }

    private static <T> T find(Container in, Class<T> type) {
        for (Component c : in.getComponents()) {
            if (type.isInstance(c)) return type.cast(c);
            if (c instanceof Container) {
                T t = find((Container) c, type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static AbstractButton button(Container in, String tip) {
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

    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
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

    @Test
    void playerListCountsSortsAndDropsLeavers() throws Exception {
        assertTrue(alice.playerList.getCount() == 2 && bob.playerList.getCount() == 2);
        onEdt(() -> button(alice, "Sort Alpha").doClick());
        assertTrue(label(alice, 0).startsWith(a + " ("));
        onEdt(() -> button(alice, "Sort Alpha").doClick());
        assertTrue(label(alice, 0).startsWith(b + " ("));
        onEdt(() -> button(bob, MediaLoader.getDefaultInstance().getCmdToolbarImages()[0]).doClick());
        assertTrue(bobStatus.contains(Messages.getString("THANKSFORPLAYING")));
        await(() -> alice.playerList.getCount() == 1);
        assertTrue(aliceStatus.contains(b + " " + Messages.getString("HAS_SIGNEDOFF")));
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
        onEdt(() -> {
            for (int i = 0; i < 2; i++) if (label(alice, i).startsWith(b + " ")) alice.playerList.setSelectedIndex(i);
            alice.messageField.setText("psst");
        });
        say(alice, "psst");
        await(() -> alice.chatArea.getText().contains(a + " <<" + b + ">>: psst"));
        await(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof PrivateChatWindow && f.isVisible() && f.getTitle().startsWith(b + ":")
                    && ((PrivateChatWindow) f).transcript.getText().contains(a + ": psst")) return true;
            }
            return false;
        });
    }

    @Test
    void createdGameIsListedJoinRefusedTwiceAndUnjoinRemovesIt() throws Exception {
        onEdt(() -> gameButton(alice, 0).doClick());
        await(() -> bob.gameList.getGameCount() == 1);
        assertEquals(a, bob.gameList.getModel().getElementAt(0) instanceof Choice
            ? ((Choice) bob.gameList.getModel().getElementAt(0)).getLabel().split(" ")[0] : null);
        assertTrue(alice.client.isJoined());
        onEdt(() -> gameButton(alice, 0).doClick());
        assertTrue(aliceStatus.contains(Messages.getString("ALREADYJOINEDUNJOINFIRST")));
        onEdt(() -> gameButton(alice, 3).doClick());
        assertFalse(alice.client.isJoined());
        await(() -> bob.gameList.getGameCount() == 0);
    }
}
