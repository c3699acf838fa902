package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the board enforces: lakes, step rules, scouts, captains, back-and-forth, setup zones and orientation. */
class BoardRulesTest {

    private static final Font FONT = new Font("Dialog", Font.PLAIN, 12);

    /** The program's hub with the settings of the game under test. */
    static class TestApplet extends ClientApplet {
        BoardPanel panel;
        GameOptions options = new GameOptions((byte) 0, 0, 0);

        @Override
        protected BoardPanel getBoardPanel() {
            return panel;
        }

        @Override
        protected GameOptions getGameSettings() {
            return options;
        }

        @Override
        public void showStatus(String message) {
        }
    }

    private TestApplet app;
    private BoardPanel board;

    @BeforeEach
    void createBoard() {
        app = new TestApplet();
        board = app.panel = new BoardPanel(FONT, app);
        board.offscreenGraphics = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).getGraphics();
        board.board = new GameBoard(250, 32);
        board.board.setSide(8);
    }

    /** Puts a piece on the board and tries to move it to (x, y); a legal move is carried out. */
    private boolean move(Piece piece, int x, int y) {
        board.board.setPieceAt(piece.getX(), piece.getY(), (short) 0);
        board.board.cursorX = (byte) x;
        board.board.cursorY = (byte) y;
        boolean legal = board.isLegalMove(board.board.getPieceAt((byte) x, (byte) y), piece);
        if (legal) {
            board.board.setPieceAt(piece.getX(), piece.getY(), (short) -1);
            piece.setX((byte) x);
            piece.setY((byte) y);
        }
        return legal;
    }

    private static Piece piece(int rank, int x, int y) {
        return new Piece((byte) rank, (byte) x, (byte) y);
    }

    @Test
    void lakesAndTheBoardEdgeAreNotSquares() {
        for (int x : new int[] { 2, 3, 6, 7 }) {
            assertEquals(-2, board.board.getPieceAt((byte) x, (byte) 4));
            assertEquals(-2, board.board.getPieceAt((byte) x, (byte) 5));
        }
        assertEquals(-1, board.board.getPieceAt((byte) 4, (byte) 4));
        assertEquals(-2, board.board.getPieceAt((byte) 10, (byte) 0));
        assertFalse(move(piece(5, 2, 3), 2, 4));
        assertFalse(move(piece(8, 2, 0), 2, 9), "a scout can't cross a lake");
    }

    @Test
    void piecesStepOneSquareStraight() {
        assertTrue(move(piece(5, 4, 3), 4, 4));
        assertFalse(move(piece(5, 0, 0), 0, 2));
        assertFalse(move(piece(5, 0, 0), 1, 1));
    }

    @Test
    void scoutsRunStraightOverEmptySquaresOnly() {
        assertTrue(move(piece(8, 4, 0), 4, 9));
        board.board.setPieceAt((byte) 0, (byte) 5, (short) 3);
        assertFalse(move(piece(8, 0, 0), 0, 9), "blocked path");
        assertFalse(move(piece(8, 0, 0), 0, 5), "no attack at range");
        app.options = new GameOptions((byte) 0, 16, 0);
        assertTrue(move(piece(8, 0, 0), 0, 5), "Range Attack");
        assertFalse(move(piece(8, 0, 0), 1, 4), "never diagonal");
    }

    @Test
    void captainsMoveTwoSquaresInUltimateLightning() {
        assertFalse(move(piece(4, 4, 0), 4, 2));
        app.options = new GameOptions((byte) 2, 0, 0);
        assertTrue(move(piece(4, 4, 0), 4, 2));
        assertTrue(move(piece(4, 0, 0), 1, 1));
        board.board.setPieceAt((byte) 8, (byte) 1, (short) 5);
        assertFalse(move(piece(4, 8, 0), 8, 2), "blocked middle square");
    }

    @Test
    void aPieceMayNotShuttleBackAndForthForever() {
        Piece p = piece(5, 0, 5);
        for (int i = 0; i < 5; i++) {
            assertTrue(move(p, 0, i % 2 == 0 ? 6 : 5));
        }
        assertFalse(move(p, 0, 5));
        assertTrue(move(p, 1, 6));
    }

    @Test
    void aBattleMessageWithoutATrailingValueKeepsItsDefenderAndLoser() {
        MoveMessage battle = new MoveMessage();
        battle.handle((byte) 75, "1 3 4 4 4 3 2 0 1");
        assertEquals(0, battle.getDefender());
        assertEquals(1, battle.getLoser());
        assertEquals(0, battle.getValue());
    }

    @Test
    void eachSidePlacesInItsOwnZoneAndSetupsAreStoredFromTheTop() {
        PlayerArmy top = new PlayerArmy(250, 32, (byte) 0, app, (byte) 0, board, FONT);
        PlayerArmy bottom = new PlayerArmy(250, 32, (byte) 1, app, (byte) 0, board, FONT);
        assertTrue(top.canPlaceAt((byte) 9, (byte) 3));
        assertFalse(top.canPlaceAt((byte) 0, (byte) 4));
        assertTrue(bottom.canPlaceAt((byte) 0, (byte) 6));
        assertFalse(bottom.canPlaceAt((byte) 0, (byte) 5));
        // a stored setup square (2,1) is the top side's own, and the point mirror (7,8) for the bottom side
        assertEquals(2, top.transformCoord((byte) 1, (byte) 2, (byte) 1));
        assertEquals(1, top.transformCoord((byte) 2, (byte) 2, (byte) 1));
        assertEquals(7, bottom.transformCoord((byte) 1, (byte) 2, (byte) 1));
        assertEquals(8, bottom.transformCoord((byte) 2, (byte) 2, (byte) 1));
        assertEquals(2, bottom.transformCoordInverse((byte) 1, (byte) 7, (byte) 8));
        assertEquals(1, bottom.transformCoordInverse((byte) 2, (byte) 7, (byte) 8));
        // a rescue starts on the enemy's back row
        assertTrue(top.isInHomeZone((byte) 5, (byte) 9));
        assertFalse(top.isInHomeZone((byte) 5, (byte) 8));
        assertTrue(bottom.isInHomeZone((byte) 5, (byte) 0));
    }

    @Test
    void aStoredSetupLoadsIntoTheOwnZoneAsTheViewerSeesIt() {
        app.boardLock = new Object();
        app.sideImages = new Image[2];
        app.frameImages = new Image[13];
        GameSetup barrage = GameSetup.parse("b,1 0 0 0 1 1 0 7 2 0 8 3 0 8 4 0 9 5 0 10 6 0 11 7 0");
        PlayerArmy top = new PlayerArmy(250, 32, (byte) 0, app, (byte) 1, board, FONT);
        PlayerArmy bottom = new PlayerArmy(250, 32, (byte) 1, app, (byte) 1, board, FONT);
        top.placeSetup(barrage, true);
        bottom.placeSetup(barrage, true);
        assertEquals(0, top.getPiece(0).getX() + top.getPiece(0).getY(), "the top marshal on (0,0)");
        assertEquals(18, bottom.getPiece(0).getX() + bottom.getPiece(0).getY(), "the bottom marshal on (9,9)");
        assertEquals(0, board.board.getPieceAt((byte) 9, (byte) 9));
        assertFalse(bottom.hasUnplacedPieces());

        board.setRotated(true);
        PlayerArmy rotated = new PlayerArmy(250, 32, (byte) 1, app, (byte) 1, board, FONT);
        rotated.placeSetup(barrage, true);
        assertEquals(0, rotated.getPiece(0).getX() + rotated.getPiece(0).getY(), "rotated, side 1 plays on top");
    }
}
