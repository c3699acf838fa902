package com.belmerex.olg.ws.client.setup;

import static game.LobbyJobsTest.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.nio.file.Path;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.belmerex.util.Messages;

import game.LobbyJobsTest;
import game.LobbyPanel;
import game.MediaLoader;

/** J01 / J06 / J10 / J11: the program started as its users start it, with param.cfg naming the stand-in server. */
class WebStrategoTest {

    private static int port, logins;

    @TempDir
    Path dir;

    @BeforeEach
    void start() throws Exception {
        if (port == 0) port = LobbyJobsTest.startServer();
        ConfigFile config = new ConfigFile();
        config.setFileName(dir.resolve("param.cfg").toString());
        config.setServerHost("localhost");
        config.setServerPort(port);
        config.save();
        resetMedia();
        WebStratego.connected = false; // as in a new JVM
        WebStratego.main(new String[] { "-d" + dir });
        await(() -> Messages.getString("INITIAL_SA_STATUS").equals(WebStratego.statusField.getText()));
    }

    @AfterEach
    void close() throws Exception {
        // a session lost during this test must not log in again while the next test starts (Messages' listeners)
        for (Window w : Window.getWindows()) {
            if (w instanceof game.ReconnectDialog && w.isShowing()) {
                SwingUtilities.invokeAndWait(LobbyJobsTest.find((java.awt.Container) w, javax.swing.JButton.class)::doClick);
            }
        }
        WebStratego.mainFrame.dispose();
    }

    /** Each start loads the media anew, as a new program does. */
    private static void resetMedia() throws Exception {
        java.lang.reflect.Field loader = MediaLoader.class.getDeclaredField("instance");
        loader.setAccessible(true);
        loader.set(null, null);
    }

    /** Presses Connect and logs in as the user would in the login dialog. */
    private static void connect() throws Exception {
        SwingUtilities.invokeLater(WebStratego.connectButton::doClick);
        await(() -> WebStratego.game.loginDialog != null && WebStratego.game.loginDialog.isShowing());
        SwingUtilities.invokeAndWait(() -> WebStratego.game.loginDialog.fillAndSubmit("tester" + port % 1000 + ++logins, "secret1"));
        await(() -> Messages.getString("CONNECTED").equals(WebStratego.pingField.getText()));
    }

    @Test
    void startShowsTheFrameWithTheLobbyAndTheConnectControls() {
        assertEquals("Brightfield WebStratego", WebStratego.mainFrame.getTitle());
        assertTrue(WebStratego.mainFrame.isShowing());
        JTabbedPane tabs = LobbyJobsTest.find(WebStratego.game, JTabbedPane.class);
        assertEquals("Main", tabs.getTitleAt(0));
        assertTrue(LobbyJobsTest.find((java.awt.Container) tabs.getComponentAt(0), LobbyPanel.class) != null);
        assertTrue(WebStratego.connectButton.isShowing() && WebStratego.connectButton.isEnabled());
        assertEquals(Messages.getString("NOTCONNECTED"), WebStratego.pingField.getText());
        assertTrue(WebStratego.mainFrame.getJMenuBar().getMenuCount() > 0);
    }

    @Test
    void connectShowsANetworkErrorForAnUnreachableServerThenLogsIn() throws Exception {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            WebStratego.port = closed.getLocalPort();
        }
        SwingUtilities.invokeAndWait(WebStratego.connectButton::doClick);
        assertTrue(java.util.Arrays.stream(java.awt.Frame.getFrames())
            .anyMatch(f -> f instanceof game.NetworkErrorFrame && f.isShowing()));
        assertEquals(Messages.getString("NOTCONNECTED"), WebStratego.pingField.getText());
        WebStratego.port = port;
        connect();
        assertTrue(!WebStratego.connectButton.isEnabled());
        assertEquals(game.GameState.IN_CHATROOM, WebStratego.game.getCurrentState());
    }

    @Test
    void lobbyPageButtonsOpenTheBrowserOrSayWhy() throws Exception {
        assumeNoBrowser();
        connect();
        LobbyPanel lobby = LobbyJobsTest.find(WebStratego.game, LobbyPanel.class);
        for (String button : new String[] { "RANKINGS", "REGISTER" }) {
            javax.swing.AbstractButton pressed = LobbyJobsTest.button(lobby, Messages.getString(button));
            await(pressed::isEnabled); // the lobby goes online when the server's lists arrive
            SwingUtilities.invokeLater(pressed::doClick);
            await(() -> browserError() != null);
            SwingUtilities.invokeAndWait(() -> browserError().dispose());
        }
    }

    private static void assumeNoBrowser() throws Exception {
        for (String b : new String[] { "firefox", "mozilla", "netscape", "opera", "konqueror", "epiphany" }) {
            assumeTrue(Runtime.getRuntime().exec(new String[] { "which", b }).waitFor() != 0, "no browser to start here");
        }
    }

    @Test
    void quittingTheLobbyOffersConnectAgain() throws Exception {
        assumeNoBrowser();
        java.util.Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        connect();
        Thread reader = Thread.getAllStackTraces().keySet().stream()
            .filter(t -> "Reader".equals(t.getName()) && !earlier.contains(t)).findFirst().get();
        LobbyPanel lobby = LobbyJobsTest.find(WebStratego.game, LobbyPanel.class);
        javax.swing.AbstractButton quit = LobbyJobsTest.button(lobby, Messages.getString("QUIT"));
        await(quit::isEnabled);
        SwingUtilities.invokeAndWait(quit::doClick);
        await(() -> WebStratego.connectButton.isEnabled());
        assertEquals(Messages.getString("NOTCONNECTED"), WebStratego.pingField.getText());
        game.PlayerList players = LobbyJobsTest.find(lobby, game.PlayerList.class);
        await(() -> players.getModel().getSize() == 0); // the session is cleaned up
        await(() -> browserError() != null); // a guest who quits is shown the registration page
        SwingUtilities.invokeAndWait(() -> browserError().dispose());
        await(() -> Messages.getString("REGISTRATION_UNAVAILABLE").equals(WebStratego.statusField.getText()));
        await(() -> !reader.isAlive()); // the session's cleanup on its reader thread is over before the next start
    }

    private static Dialog browserError() {
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing() && "Browser Error".equals(((Dialog) w).getTitle())) return (Dialog) w;
        }
        return null;
    }

    @Test
    void closingTheWindowEndsTheSessionAndExits() throws Exception {
        connect();
        java.util.List<String> shown = new java.util.concurrent.CopyOnWriteArrayList<>();
        WebStratego.statusField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent e) { shown.add(WebStratego.statusField.getText()); }
            public void removeUpdate(javax.swing.event.DocumentEvent e) { }
            public void changedUpdate(javax.swing.event.DocumentEvent e) { }
        });
        int[] exit = { -1 };
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            SwingUtilities.invokeAndWait(() -> WebStratego.mainFrame.dispatchEvent(
                new java.awt.event.WindowEvent(WebStratego.mainFrame, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        } catch (java.lang.reflect.InvocationTargetException e) {
            assertTrue(e.getCause() instanceof SecurityException);
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, exit[0]);
        assertTrue(shown.contains("Terminating WebStratego.  Thanks for playing!"), shown.toString());
        assertTrue(!WebStratego.mainFrame.isDisplayable());
    }
}
