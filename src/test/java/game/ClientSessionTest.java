package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belmerex.util.PacketReader;
import com.belmerex.util.PacketWriter;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Connect, log in, game end and reconnect of ClientApplet against a tiny server on this machine. */
class ClientSessionTest {

    private ServerSocket listener;
    private PacketReader in;
    private PacketWriter out;
    private final List<String> status = new CopyOnWriteArrayList<>();
    private ClientApplet client;

    @BeforeEach
    void connect() throws Exception {
        listener = new ServerSocket(0);
        client = new ClientApplet() {
            @Override
            public void showStatus(String message) {
                status.add(message);
            }
        };
        javax.swing.JFrame frame = new javax.swing.JFrame();
        client.parentFrame = frame;
        client.initialize();
        frame.add(client);
        frame.pack();
        frame.setVisible(true);
        client.sounds = new Object[20];
        assertTrue(client.login(listener.getLocalPort(), "localhost"));
        accept();
    }

    @AfterEach
    void close() throws Exception {
        listener.close();
    }

    private void accept() throws Exception {
        Socket socket = listener.accept();
        socket.setSoTimeout(10000); // a packet that never comes fails the test
        out = new PacketWriter(socket.getOutputStream());
        out.writeHeader();
        in = new PacketReader(socket.getInputStream());
        in.readHeader();
    }

    private String read() throws Exception {
        return new String(in.readPacket());
    }

    private void send(String packet) throws Exception {
        out.writeString(packet);
    }

    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    /** The login dialog submits; the server answers as a guest; the lists are requested. */
    private void logIn() throws Exception {
        new Thread(() -> client.showLoginDialog("tester", "secret1")).start();
        assertTrue(read().startsWith("d 0 tester secret1 1 v7.0.0 "));
        await(() -> client.loginDialog != null && client.loginDialog.isShowing());
        send("+ 1 2 alice 0 0 1 2 0 0 8 0");       // dropped before the login answer
        send("z hello");                             // status lines pass
        send("F 2 29.95 2.95");
        for (String request : new String[] {"h", "e", "(", "#"}) assertEquals(request, read());
    }

    @Test
    void loginAnswerOpensTheLobbyAsGuestAndRequestsTheLists() throws Exception {
        logIn();
        assertTrue(client.isSetupPhase());
        assertFalse(client.isRegistered());
        assertEquals("29.95", RegistrationDialog.yearlyPrice);
        assertEquals(GameState.IN_CHATROOM, client.getCurrentState());
        assertTrue(status.contains("hello"));
        assertFalse(status.stream().anyMatch(s -> s.contains("alice")));
    }

    @Test
    void refusedLoginKeepsTheDialogForAnotherTry() throws Exception {
        new Thread(() -> client.showLoginDialog("tester", "secret1")).start();
        read();
        await(() -> client.loginDialog != null && client.loginDialog.isShowing());
        send("F 0 wrong password");
        await(() -> status.stream().anyMatch(s -> s.endsWith("wrong password")));
        assertFalse(client.isSetupPhase());
        await(() -> client.loginDialog.isShowing());
    }

    /** In an applet served from this machine (its stub is asked only for the code base), loaded images connect to the game port. */
    @Test
    void theAppletConnectsToTheGamePortOnceItsImagesAreLoaded() throws Exception {
        javax.swing.JApplet applet = new javax.swing.JApplet();
        applet.setStub((java.applet.AppletStub) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {java.applet.AppletStub.class}, (stub, method, args) -> new java.net.URL("http://localhost/")));
        ClientApplet inApplet = new ClientApplet(applet) {
            @Override
            public void showStatus(String message) {
                status.add(message);
            }
        };
        inApplet.parentFrame = new javax.swing.JFrame();
        inApplet.initialize();
        int gamePort = ClientApplet.port;
        ClientApplet.port = listener.getLocalPort();
        try {
            new Thread(inApplet::onImagesLoaded).start();
            listener.setSoTimeout(5000);
            accept();
            await(() -> inApplet.loginDialog != null && inApplet.loginDialog.isShowing());
        } finally {
            ClientApplet.port = gamePort;
        }
    }

    /** The server starts a game of tester against bob. */
    private void startAGame() throws Exception {
        ByteArrayOutputStream state = new ByteArrayOutputStream();
        state.writeBytes(new byte[] {2, 0, 2, 0, 2, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0});
        state.writeBytes("tester\0tester\0bob\0".getBytes());
        state.writeBytes(new byte[12]);
        for (int p = 0; p < 2; p++) {
            state.writeBytes(new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0});
            state.writeBytes(new byte[] {(byte) p, 0, (byte) p, -1, -1, 0});
        }
        send("& 0 " + com.belmerex.util.Codec.encode(state.toByteArray()));
        await(() -> client.getCurrentState() == GameState.IN_GAME);
    }

    @Test
    void gameStartThenWinReturnsToTheLobbyAndCountsTheGame() throws Exception {
        logIn();
        startAGame();
        assertEquals("bob", client.getPlayerName((short) 1));
        send("W");
        await(() -> client.getCurrentState() == GameState.IN_CHATROOM);
        assertEquals(1, client.getGamesWon());
        assertEquals(1, client.getGamesPlayed());
    }

    /** A logged-in session loses the server: the client reconnects and logs in again. */
    private void logInThenLoseTheServerAndReconnect() throws Exception {
        logIn();
        in.close();
        await(() -> client.getCurrentState() == GameState.STATE_RECONNECTING);
        accept();
        assertTrue(read().startsWith("d 0 tester secret1 "));
    }

    @Test
    void lostConnectionReconnectsAndLogsInAgain() throws Exception {
        logInThenLoseTheServerAndReconnect();
    }

    /** Quit, then Connect: a new connection. */
    private void quitAndConnectAgain() throws Exception {
        client.webClient.leaveChatroom();
        assertEquals("*", read());
        in.close();
        await(() -> client.getCurrentState() == GameState.QUITTING && client.networker == null); // the session is cleaned up
        client.setState(GameState.IN_CHATROOM); // as Connect does
        assertTrue(client.login(listener.getLocalPort(), "localhost"));
        accept();
    }

    @Test
    void aNewLoginAfterAQuitStillReconnectsWhenTheServerIsLost() throws Exception {
        logIn();
        quitAndConnectAgain();
        logInThenLoseTheServerAndReconnect();
    }

    /** In a game, bob offers a draw: Reject in its dialog answers on the current connection. Then the game ends. */
    private void rejectADrawOffer() throws Exception {
        startAGame();
        send("D bob");
        await(() -> LobbyJobsTest.showing(DrawDialog.class) != null);
        DrawDialog dialog = LobbyJobsTest.showing(DrawDialog.class);
        javax.swing.SwingUtilities.invokeAndWait(dialog.rejectButton::doClick);
        assertEquals("H -1 -1", read());
        send("W");
        await(() -> client.getCurrentState() == GameState.IN_CHATROOM);
    }

    @Test
    void aDrawOfferAfterASecondLoginIsAnsweredOnTheNewConnection() throws Exception {
        logIn();
        rejectADrawOffer();
        quitAndConnectAgain();
        logIn();
        rejectADrawOffer();
    }

    @Test
    void cancelInTheReconnectDialogEndsTheRetries() throws Exception {
        logIn();
        in.close();
        await(() -> LobbyJobsTest.showing(ReconnectDialog.class) != null);
        ReconnectDialog dialog = LobbyJobsTest.showing(ReconnectDialog.class);
        javax.swing.SwingUtilities.invokeAndWait(() -> LobbyJobsTest.find(dialog.getContentPane(), javax.swing.JButton.class).doClick());
        dialog.timerThread.join(3000);
        assertFalse(dialog.timerThread.isAlive());
        listener.setSoTimeout(100);
        org.junit.jupiter.api.Assertions.assertThrows(java.net.SocketTimeoutException.class, listener::accept);
    }

    /** The Networker's dispatch: listeners added or removed while a message is handled join or leave after it. */
    static class Registry extends ListenerRegistry {
        void dispatch(int type, String text) { notifyListeners((byte) type, text); }
    }

    @Test
    void aListenerAddedAfterANestedDispatchOfTheSameTypeJoinsOnceTheOuterOneEnds() {
        Registry registry = new Registry();
        List<String> heard = new ArrayList<>();
        ByteStringListener late = (type, text) -> heard.add("late " + text);
        registry.addListener((type, text) -> {
            if (text.equals("outer")) {
                registry.dispatch(type, "inner");
                registry.addListener(late, type);
            }
        }, (byte) 65);
        registry.addListener((type, text) -> heard.add(text), (byte) 65);
        registry.dispatch(65, "outer");
        registry.dispatch(65, "next");
        assertEquals(List.of("inner", "outer", "next", "late next"), heard);
    }

    @Test
    void aListenerRemovedDuringOneTypesDispatchLeavesOnlyThatTypesList() throws Exception {
        Registry registry = new Registry();
        List<String> heard = new CopyOnWriteArrayList<>();
        CountDownLatch removed = new CountDownLatch(1), otherDone = new CountDownLatch(1);
        ByteStringListener chat = (type, text) -> heard.add(type + " " + text);
        registry.addListener(chat, (byte) 97);
        registry.addListener(chat, (byte) 65);
        registry.addListener((type, text) -> {
            registry.removeListener(chat, type); // deferred until this dispatch of 65 ends
            removed.countDown();
            try { otherDone.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
        }, (byte) 65);
        Thread first = new Thread(() -> registry.dispatch(65, "a"));
        first.start();
        removed.await(5, TimeUnit.SECONDS);
        registry.dispatch(97, "b"); // another type, dispatched meanwhile on another thread
        otherDone.countDown();
        first.join(5000);
        registry.dispatch(65, "c");
        registry.dispatch(97, "d");
        assertEquals(List.of("65 a", "97 b", "97 d"), heard);
    }
}
