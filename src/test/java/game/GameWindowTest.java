package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.belmerex.util.PacketReader;
import com.belmerex.util.PacketWriter;

/**
 * The board's UI side as the game window and the board panel join it: setup buttons, moves and battles sent from
 * mouse presses, display options, buying, game chat, and the draw / break / resign menu.
 */
class GameWindowTest {

    /** The program's hub, with the state of one game and its sent packets kept. */
    static class Hub extends ClientApplet {
        BoardPanel panel;
        GameOptions options = new GameOptions((byte) 0, 0, 0);
        GameState gameState = GameState.IN_SETUP;
        final ByteArrayOutputStream wire = new ByteArrayOutputStream();
        final ProtocolSender sender;
        String firstPlayer;

        Hub() throws Exception {
            sender = new ProtocolSender(new PacketWriter(wire));
            boardLock = new Object();
            frameImages = new Image[13];
            sideImages = new Image[2];
        }

        @Override protected BoardPanel getBoardPanel() { return panel; }
        @Override protected GameOptions getGameSettings() { return options; }
        @Override protected ProtocolSender getNetworkLoader() { return sender; }
        @Override public GameState getCurrentState() { return gameState; }
        @Override protected String getPlayerName(short index) { return firstPlayer; }
        @Override public void showStatus(String message) { }
        @Override protected void onImagesLoaded() { }
        @Override public void playClip(Object sound) { }
        @Override boolean isSetupAllowed() { return true; } // a registered member

        /** The packets sent so far, each as "code text". */
        List<String> sent() throws Exception {
            PacketReader reader = new PacketReader(new ByteArrayInputStream(wire.toByteArray()));
            reader.readHeader();
            List<String> packets = new ArrayList<>();
            for (byte[] p = reader.readPacket(); p != null; p = reader.readPacket()) {
                packets.add((p[0] & 0xff) + (p.length > 2 ? " " + new String(p, 2, p.length - 2) : ""));
            }
            return packets;
        }
    }

    private Hub hub;
    private BoardPanel board;
    private GameChatFrame window;
    private JFrame frame;

    @BeforeEach
    void startSetup() throws Exception {
        com.belmerex.util.Messages.setBundleName("webstratego");
        com.belmerex.util.Messages.onLocaleChanged(java.util.Locale.getDefault());
        hub = new Hub();
        hub.setSize(800, 620);
        hub.setLayout(new BorderLayout());
        board = hub.panel = new BoardPanel(new Font("Dialog", Font.PLAIN, 12), hub);
        hub.add(board);
        frame = new JFrame();
        frame.add(hub);
        frame.pack();
        MediaLoader media = MediaLoader.getDefaultInstance();
        hub.pieceImages = new Image[media.getPieceRows()][media.getPieceCols()];
        hub.tileImages = new Image[media.getTileCount()];
        MediaLoader.getInstance(hub).run();
        hub.frameImages = hub.pieceImages[0];
        window = new GameChatFrame(hub, "game", "alice");
        board.setGameWindow(window);
        board.startGame((byte) 8, (byte) 2);
        board.setSides((byte) 0);
        hub.armies = board.getSides();
        window.setPlayers(new String[] { "alice", "bob" }, (byte) 0);
        window.showSetup(false);
    }

    @AfterEach
    void close() {
        MediaLoader.reset();
        window.dispose();
        frame.dispose();
    }

    private void press(int x, int y) {
        board.mousePressed(new MouseEvent(board, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
    }

    /** Presses the cell of the given rank in the own tray (3 columns of 67 x 53). */
    private void pressTray(int rank) {
        Army own = board.getSides()[0];
        press(own.getLabelX() + 5 + rank % 3 * 67 + 20, own.getLabelY() + 3 + rank / 3 * 53 + 20);
    }

    /** Presses board square (col, row) as the player sees it. */
    private void pressSquare(int col, int row) {
        board.mouseMoved(new MouseEvent(board, MouseEvent.MOUSE_MOVED, 0, 0, 250 + col * 49 + 20, 32 + row * 50 + 20, 0, false));
        press(250 + col * 49 + 20, 32 + row * 50 + 20);
    }

    private int piecesOnBoard() {
        int n = 0;
        for (byte x = 0; x < 10; x++) {
            for (byte y = 0; y < 10; y++) {
                n += board.getBoard().getPieceAt(x, y) >= 0 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void setupButtonsPlaceTheWholeArmyInTheOwnZoneAndFlipIt() throws Exception {
        SetupPanel setup = (SetupPanel) findSetupPanel();
        setup.actionPerformed(new ActionEvent(findButton(setup, "RANDOM"), 0, ""));
        assertEquals(40, piecesOnBoard());
        assertFalse(board.getSides()[0].hasUnplacedPieces());
        short before = board.getBoard().getPieceAt((byte) 0, (byte) 0);
        assertTrue(before >= 0, "player 0's zone is rows 0 to 3");
        setup.actionPerformed(new ActionEvent(findButton(setup, "HFLIP"), 0, ""));
        assertEquals(before, board.getBoard().getPieceAt((byte) 9, (byte) 0));
        assertEquals(40, piecesOnBoard());
        setup.rotateBox.setSelected(true);
        assertEquals(before, board.getBoard().getPieceAt((byte) 0, (byte) 9), "the rotated view mirrors both axes");
        setup.flagCombo.setSelectedIndex(3);
        assertEquals(2, setup.flagPicker.getSelected(), "the flag list starts with 'random'");
    }

    @Test
    void aNamedSetupIsSavedUnderTheTypedNameAndLoadedBack() throws Exception {
        SetupPanel setup = (SetupPanel) findSetupPanel();
        setup.actionPerformed(new ActionEvent(findButton(setup, "RANDOM"), 0, ""));
        window.inputField.setText("my,wall");
        setup.actionPerformed(new ActionEvent(findButton(setup, "SAVE"), 0, ""));
        String save = hub.sent().get(0);
        assertTrue(save.startsWith("83 ,my_wall,"), save);
        assertEquals("", window.inputField.getText());
        setup.actionPerformed(new ActionEvent(findButton(setup, "LOAD"), 0, ""));
        assertEquals("48 my_wall", hub.sent().get(1));
        assertEquals(0, piecesOnBoard(), "the own pieces wait in the tray for the loaded setup");
    }

    @Test
    void aPieceSelectedInTheTrayIsPlacedAndRemovedByPresses() {
        pressTray(0);
        byte type = board.getSides()[0].getSelectedType();
        assertTrue(type >= 0, "a rank is selected in the tray");
        pressSquare(4, 2);
        assertEquals(1, piecesOnBoard());
        pressSquare(4, 2);
        assertEquals(0, piecesOnBoard(), "pressing an own piece during setup takes it back");
    }

    @Test
    void movesAndBattlesGoOutWithTheirCodes() throws Exception {
        hub.gameState = GameState.IN_GAME;
        Army own = board.getSides()[0];
        Army enemy = board.getSides()[1];
        own.placePiece((byte) 5, (byte) 4, (byte) 3, true, board.offscreenGraphics);
        enemy.placePiece((byte) 7, (byte) 4, (byte) 5, true, board.offscreenGraphics);
        short id = board.getBoard().getPieceAt((byte) 4, (byte) 3);
        board.setMyTurn(true);
        pressSquare(4, 3);
        pressSquare(4, 4);
        assertEquals("77 0 " + id + " 4 3 4 4 5", hub.sent().get(0));
        board.setMyTurn(true);
        pressSquare(4, 4);
        pressSquare(4, 5);
        String attack = hub.sent().get(1);
        assertTrue(attack.startsWith("75 0 " + id + " 4 4 4 5 5 1 1"), attack);
        assertEquals(1, piecesOnBoard(), "the major beat the miner");
    }

    @Test
    void aGameWithoutTurnTimerLetsEveryMoveThrough() throws Exception {
        GameInfo.registerParser((short) 0, new DefaultProtocolFactory());
        GameInfo.getOrCreate("2 2 carl dora 0 0 0 0 0 0 10 0"); // the game line of a turn timer NONE
        hub.firstPlayer = "carl";
        hub.gameState = GameState.IN_GAME;
        board.getSides()[0].placePiece((byte) 5, (byte) 4, (byte) 3, true, board.offscreenGraphics);
        board.setMyTurn(true);
        pressSquare(4, 3);
        pressSquare(4, 4);
        assertEquals(1, hub.sent().size(), "the move goes out: no 'Time is up'");
    }

    @Test
    void theOpponentsBattleIsShownAsItsSenderSawIt() {
        hub.gameState = GameState.IN_GAME;
        board.getSides()[0].placePiece((byte) 5, (byte) 4, (byte) 3, true, board.offscreenGraphics);
        board.getSides()[1].placePiece((byte) 2, (byte) 4, (byte) 4, true, board.offscreenGraphics);
        short colonel = board.getBoard().getPieceAt((byte) 4, (byte) 4);
        board.applyMove(message(75, "1 " + colonel + " 4 4 4 3 2 0 0 0"));
        assertEquals(colonel, board.getBoard().getPieceAt((byte) 4, (byte) 3), "the colonel took the square");
        assertEquals(1, piecesOnBoard(), "the major is gone");
        List<Object> asked = new ArrayList<>();
        javax.swing.RepaintManager manager = javax.swing.RepaintManager.currentManager(board);
        javax.swing.RepaintManager.setCurrentManager(new javax.swing.RepaintManager() {
            @Override public void addDirtyRegion(javax.swing.JComponent c, int x, int y, int w, int h) { asked.add(c); }
        });
        try {
            snapshot();
        } finally {
            javax.swing.RepaintManager.setCurrentManager(manager);
        }
        assertFalse(asked.contains(board), "painting the revealed colonel asks for no new paint, which would never end");
    }

    @Test
    void aMoveFromASquareWithoutAPieceLeavesTheBoardAsItIs() {
        hub.gameState = GameState.IN_GAME;
        board.getSides()[1].placePiece((byte) 5, (byte) 4, (byte) 6, true, board.offscreenGraphics);
        board.applyMove(message(77, "1 0 3 6 3 5 5")); // this board has no piece on (3, 6)
        assertEquals(1, piecesOnBoard());
        assertTrue(board.getBoard().getPieceAt((byte) 4, (byte) 6) >= 0);
    }

    @Test
    void losingTheOwnFlagReportsTheEndOfTheGame() throws Exception {
        hub.gameState = GameState.IN_GAME;
        board.getSides()[0].placePiece((byte) 11, (byte) 4, (byte) 3, true, board.offscreenGraphics);
        board.getSides()[1].placePiece((byte) 8, (byte) 4, (byte) 4, true, board.offscreenGraphics);
        short scout = board.getBoard().getPieceAt((byte) 4, (byte) 4);
        board.applyMove(message(75, "1 " + scout + " 4 4 4 3 8 0 0 0"));
        assertEquals("87 -1 -1", hub.sent().get(0));
        window.setVisible(true);
        window.reset();
        assertFalse(window.isVisible(), "the game window closes with the game");
    }

    @Test
    void theMoveArrowsBoxShowsAndHidesTheLastMove() {
        hub.gameState = GameState.IN_GAME;
        board.getSides()[0].placePiece((byte) 5, (byte) 4, (byte) 3, true, board.offscreenGraphics);
        board.setMyTurn(true);
        pressSquare(4, 3);
        pressSquare(4, 4);
        int[] shown = snapshot();
        window.moveArrowsBox.setSelected(false);
        assertFalse(java.util.Arrays.equals(shown, snapshot()), "the arrow is gone");
        window.moveArrowsBox.setSelected(true);
        assertTrue(java.util.Arrays.equals(shown, snapshot()), "the arrow is back");
    }

    @Test
    void aCapturedPieceFliesAlongARowOrAColumnToo() {
        Army own = board.getSides()[0];
        MoveAnimation across = new MoveAnimation(board, own, (byte) 0, (byte) 0, (byte) 0);
        MoveAnimation down = new MoveAnimation(board, own, (byte) 0, (byte) 0, (byte) 0);
        int x = across.getX(), y = across.getY();
        across.setTarget(x + 98, y);
        down.setTarget(x, y + 100);
        for (MoveAnimation sprite : List.of(across, down)) {
            assertTrue(sprite.isMoving());
            sprite.advance();
            assertTrue(sprite == across ? sprite.getX() > x && sprite.getX() < x + 98 && sprite.getY() == y
                : sprite.getX() == x && sprite.getY() > y && sprite.getY() < y + 100, sprite.getX() + "," + sprite.getY());
            for (int frame = 0; frame < 100 && sprite.isMoving(); frame++) {
                sprite.advance();
            }
        }
        assertEquals(List.of(x + 98, y, x, y + 100), List.of(across.getX(), across.getY(), down.getX(), down.getY()));
    }

    @Test
    void aFilledArrowShapeCoversOnlyItsOwnPoints() {
        ColoredPolygon shape = new ColoredPolygon();
        shape.addPoint(10, 0);
        shape.addPoint(20, 0);
        shape.addPoint(20, 10); // the point arrays keep room for one more, at (0, 0)
        shape.setFillColor(java.awt.Color.red);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(30, 30,
            java.awt.image.BufferedImage.TYPE_INT_RGB);
        shape.draw(image.getGraphics());
        assertEquals(0xff0000, image.getRGB(18, 2) & 0xffffff);
        assertEquals(0, image.getRGB(6, 2) & 0xffffff, "nothing is filled left of the triangle");
    }

    @Test
    void imagesStillLoadingOrBrokenAreWaitedForAndDrawnOnceLoaded() throws Exception {
        Image broken = java.awt.Toolkit.getDefaultToolkit().createImage(new byte[] { 1, 2, 3 });
        org.junit.jupiter.api.Assertions.assertTimeoutPreemptively(java.time.Duration.ofSeconds(10),
            () -> ImageUtils.waitForImage(broken), "a broken image ends the wait");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(30, 20, java.awt.image.BufferedImage.TYPE_INT_RGB),
            "png", png);
        Image loading = java.awt.Toolkit.getDefaultToolkit().createImage(png.toByteArray());
        TextCanvas sized = org.junit.jupiter.api.Assertions.assertTimeoutPreemptively(java.time.Duration.ofSeconds(10),
            () -> new TextCanvas(loading, 10, 4));
        assertEquals(new java.awt.Dimension(40, 24), sized.getPreferredSize(), "the image's own size plus the extra");
        java.awt.image.MemoryImageSource frames = new java.awt.image.MemoryImageSource(30, 20, new int[600], 0, 30);
        frames.setAnimated(true);
        int[] repaints = { 0 };
        TextCanvas canvas = new TextCanvas(java.awt.Toolkit.getDefaultToolkit().createImage(frames), 0, 0) {
            @Override public void repaint(long tm, int x, int y, int width, int height) { repaints[0]++; }
        };
        canvas.paint(new java.awt.image.BufferedImage(30, 20, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics());
        repaints[0] = 0;
        frames.newPixels();
        assertTrue(repaints[0] > 0, "the canvas draws the image again when new pixels come");
    }

    private int[] snapshot() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(800, 620,
            java.awt.image.BufferedImage.TYPE_INT_RGB);
        board.paintComponent(image.getGraphics());
        return image.getRGB(0, 0, 800, 620, null, 0, 800);
    }

    @Test
    void buyingPlacesAPieceAndPaysForIt() throws Exception {
        hub.gameState = GameState.IN_GAME;
        hub.options = new GameOptions((byte) 0, 32, 0);
        window.showSetup(true);
        window.giveStartingMoney(100);
        window.startGame();
        board.setMyTurn(true);
        window.setTurnControls(true);
        window.actionPerformed(new ActionEvent(findButton(window, "BUY"), 0, ""));
        assertTrue(board.isBuying());
        window.actionPerformed(new ActionEvent(findButton(window, "BUY"), 0, ""));
        assertFalse(board.isBuying(), "a second press of Buy cancels the purchase");
        window.actionPerformed(new ActionEvent(findButton(window, "BUY"), 0, ""));
        pressTray(0);
        pressSquare(4, 2);
        String purchase = hub.sent().get(0);
        assertTrue(purchase.startsWith("66 0 "), purchase);
        board.onPiecePurchased(message(66, purchase.substring(3)));
        assertEquals(100 - Piece.getCost((byte) 0), window.getMoney((byte) 0), "the marshal was paid for");
    }

    @Test
    void aPieceReachingTheFarRowRescuesACapturedOne() throws Exception {
        hub.gameState = GameState.IN_GAME;
        hub.options = new GameOptions((byte) 0, 8192, 0); // Rescue
        board.setSides((byte) 0);
        hub.armies = board.getSides();
        board.getSides()[0].placePiece((byte) 7, (byte) 4, (byte) 8, true, board.offscreenGraphics);
        board.setMyTurn(true);
        pressSquare(4, 8);
        Thread answer = new Thread(() -> { // the rescue offer is modal: answer Yes as the user does
            try {
                LobbyJobsTest.await(() -> shownDialog() != null);
                javax.swing.SwingUtilities.invokeLater(shownDialog().yesButton::doClick);
            } catch (Exception e) {
                e.printStackTrace(); // no offer: the test fails on the packets below
            }
        });
        answer.start();
        pressSquare(4, 9);
        answer.join();
        assertEquals(1, hub.sent().size(), "no end of turn: the rescue is still to be placed");
        pressTray(0);
        pressSquare(2, 1);
        List<String> sent = hub.sent();
        assertEquals(2, sent.size(), sent.toString());
        assertTrue(sent.get(1).startsWith("33 0 "), sent.get(1));
        assertTrue(board.getBoard().getPieceAt((byte) 2, (byte) 1) >= 0, "the marshal is back on the board");
    }

    private static MessageDialog shownDialog() {
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w instanceof MessageDialog && w.isShowing()) return (MessageDialog) w;
        }
        return null;
    }

    @Test
    void gameChatGoesOutAndComesIn() throws Exception {
        window.inputField.setText("good luck");
        window.actionPerformed(new ActionEvent(window.inputField, 0, ""));
        assertEquals("120 good luck", hub.sent().get(0));
        assertEquals("", window.inputField.getText());
        int lines = window.transcript.getLineCount();
        window.handle((byte) 118, "bob: thanks");
        assertEquals(lines + 1, window.transcript.getLineCount());
    }

    @Test
    void drawAndBreakRequestsWaitForTheAnswer() throws Exception {
        window.setTurnControls(true);
        window.actionPerformed(new ActionEvent(findMenuItem("OFFER_DRAW"), 0, ""));
        window.actionPerformed(new ActionEvent(findMenuItem("REQUEST_BREAK"), 0, ""));
        List<String> sent = hub.sent();
        assertEquals("68 -1 -1", sent.get(0));
        assertEquals("51 " + GameChatFrame.BREAK_MINUTES, sent.get(1));
        assertTrue(hub.isDrawPending());
        assertTrue(hub.isBreakRequested());
    }

    private static MoveMessage message(int code, String text) {
        MoveMessage m = new MoveMessage();
        m.handle((byte) code, text);
        return m;
    }

    private Object findSetupPanel() {
        return find(window.getContentPane(), SetupPanel.class, null);
    }

    private Object findButton(java.awt.Container in, String key) {
        return find(in instanceof JFrame ? ((JFrame) in).getContentPane() : in, javax.swing.AbstractButton.class,
            com.belmerex.util.Messages.getString(key));
    }

    private Object findMenuItem(String key) {
        window.attachMenuBar();
        return find(window.getJMenuBar().getMenu(0).getPopupMenu(), javax.swing.JMenuItem.class,
            com.belmerex.util.Messages.getString(key));
    }

    private static Object find(java.awt.Container in, Class<?> type, String text) {
        for (java.awt.Component c : in.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((javax.swing.AbstractButton) c).getText()))) {
                return c;
            }
            if (c instanceof java.awt.Container) {
                Object found = find((java.awt.Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
