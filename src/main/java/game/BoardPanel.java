/*
 * Renders a two-player board game into an offscreen image and turns mouse presses into setup
 * placements, purchases, rescues, moves and attacks. A paint request calls redraw, which rebuilds
 * the whole offscreen image from the sides, the board, the stored text lines and the indicators,
 * then copies that image to the screen while holding the animator's monitor. A local move runs
 * mousePressed, then activatePiece and attemptMove, then isLegalMove, then commitMove or a fight
 * outcome, and is sent through the game's network loader with coordinates mirrored for rotation.
 * Remote events arrive through applyMove, onPiecePurchased and onPieceRescued and are mirrored
 * back the same way. startGame must run before any drawing or input, because it creates the
 * offscreen buffer and the board, and setSides must run before any side is dereferenced. The board
 * stores a piece index per square, with -1 for empty, and each side owns the Piece objects
 * addressed by those indices.
 */
package game;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JLabel;

import com.belmerex.util.Messages;
import com.belmerex.util.StringUtil;

/**
 * Draws the game board, its pieces and status text, and handles mouse input
 * on the board.
 */
public class BoardPanel extends JLabel implements FocusListener, MouseListener, MouseMotionListener {
    /**
     * Source of game state, settings, player names, sounds, the board lock and the network loader;
     * it is package-visible so collaborating classes can reach it.
     */
    final ClientApplet game;
    /**
     * Base font for most board text; the small and large fonts below are derived from it.
     */
    private final Font baseFont;
    /**
     * Same face and style as the base font but 4 points smaller, e.g. 8 points for a 12-point
     * base; used for the rules line.
     */
    private final Font smallFont;
    /**
     * Same face and style as the base font but 4 points larger, e.g. 16 points for a 12-point
     * base; used for the mode line.
     */
    private final Font largeFont;
    /**
     * Null until setGameWindow is called; mousePressed, attemptMove and applyMove use it for
     * dialogs, money and ending the turn, so it must be set before play.
     */
    private GameChatFrame gameWindow;
    /**
     * Arrow for the local player's last move (player 0's move when watching); created in setSides
     * and null before that, which drawArrows and updateArrows tolerate.
     */
    private Arrow ownIndicator;
    /**
     * Arrow for the opponent's last move (player 1's move when watching), fed from the
     * lastFrom/lastTo fields.
     */
    private Arrow opponentIndicator;
    /**
     * The vertices (0,7), (20,0) and (20,14) form a triangle whose point is on the left; its
     * bounding box is 20 by 14 pixels.
     */
    private final int[] polyX = { 0, 20, 20 };
    private final int[] polyY = { 7, 0, 14 };
    /**
     * Four slots, but setSides fills only the first playerCount; loops that walk all four slots
     * skip null entries.
     */
    private final Army[] sides;
    /**
     * Created in createBoard with its origin at pixel (250, 32); also holds the cursor square that
     * input and move code read and write.
     */
    protected AbstractBoard board;
    /**
     * Computed once from the applet's size and then reused, so a later resize of the applet does
     * not change it.
     */
    private Dimension preferredSize;
    /**
     * Created once by startGame and reused across games; every draw method paints here and
     * drawOffscreen copies it to the screen.
     */
    private Image offscreenImage;
    /**
     * Graphics of the offscreen image; null until startGame, which is why redraw and
     * redrawDisplayMode check it first.
     */
    Graphics offscreenGraphics;
    /**
     * Triangle drawn next to the name of the side whose turn it is.
     */
    private final Polygon indicatorShape;
    /**
     * Bounding box of the triangle (20 by 14), used to size and clear the scratch image.
     */
    private final Rectangle indicatorBounds;
    /**
     * Scratch image the triangle is drawn into before being copied next to a player name.
     */
    private Image indicatorImage;
    /**
     * While true, a board click places the selected tray type as a purchase instead of moving a
     * piece.
     */
    private boolean buying;
    /**
     * True while the player must place a rescued piece; cleared by setMyTurn and submitRescue, and
     * it keeps myTurn set after a move.
     */
    private boolean rescuing;
    /**
     * Set when setMyTurn hides a rescue dialog that is still open, so the modal offerRescue, once
     * it returns, does not start a rescue and attemptMove does not send an end-turn.
     */
    private boolean rescueDialogClosed;
    private boolean rotated;
    /**
     * Index into the local side's pieces of the piece chosen to move, or -1 when none is chosen;
     * attemptMove and commitMove read it and need it to be non-negative.
     */
    private short selectedPiece;
    /**
     * Highlighted piece encoded as player * 40 + index (see pieceForPosition), or -1 when nothing
     * is highlighted.
     */
    private short pendingPos;
    /**
     * Number of sides in play, set by startGame; bounds every loop that draws or creates sides.
     */
    private byte playerCount;
    /**
     * Set by any drag so that the next mouse release is ignored, then cleared in mouseReleased.
     */
    private boolean dragged;
    private boolean arrowsVisible;
    /**
     * The rescue dialog currently shown, kept so setMyTurn can close it when the turn changes.
     */
    private MessageDialog rescueDialog;
    private boolean myTurn;
    private GameRecord gameRecord;
    /**
     * Millisecond start of the local turn; -1 from resetTurnTimer turns off the timeout test in
     * attemptMove, which requires a value above zero.
     */
    private long turnStartTime;
    /**
     * Turn limits looked up by player 0's name; if still null when a move is tried, attemptMove
     * looks them up again.
     */
    private TimeLimits timeLimits;
    /**
     * Side to move as reported by setCurrentPlayer; drawTurnIndicator uses it only while watching.
     */
    private short currentPlayer;
    /**
     * lastFromX to lastToY hold the opponent's last move; applyMove puts the starting square in
     * lastTo* and the destination in lastFrom*, and updateArrows passes them to the arrow in that
     * order.
     */
    private byte lastFromX;
    private byte lastFromY;
    private byte lastToX;
    private byte lastToY;
    /**
     * Whether the pointer was over a tray piece at the last move or press; previousHover keeps the
     * value before that so a change can be detected.
     */
    private boolean hoveringPiece;
    private boolean previousHover;
    /**
     * Pixel widths of the two player names, measured in drawPlayerName; the turn triangle is
     * placed 3 pixels to the right of each name.
     */
    private final int[] labelWidths;
    /**
     * Slot 0 is the main message drawn at y 564 and slot 1 the event line at y 585; both are kept
     * so redraw can draw them again.
     */
    private String[] turnMessages;
    /**
     * Slots hold, in order, the mode, rules, turns, time, extra and display-mode lines, so that
     * redraw can draw them again after clearing the buffer.
     */
    private String[] infoLines;
    /**
     * Five-entry history of local moves, newest at index 0; the coordinate arrays below are
     * shifted together with it by recordMove.
     */
    private Piece[] recentPieces;
    /**
     * Starting columns of the recorded moves; -2 marks an empty entry and is skipped when the
     * board rotates.
     */
    private byte[] recentPieceX;
    /**
     * Destination columns of the recorded moves, taken from the board cursor at the time of
     * recording.
     */
    private byte[] recentCursorX;
    private byte[] recentPieceY;
    private byte[] recentCursorY;
    /**
     * Game start time; updateCounters shows the time elapsed since then.
     */
    private long startTime;
    /**
     * Turns applied so far, incremented once per move message in applyMove.
     */
    private short turnCount;
    /**
     * Turn at which the main message last changed; a watcher's message is cleared once three turns
     * have passed since then.
     */
    private short turnOfLastMessage;
    /**
     * Created only in rescue games for players, not watchers; it tracks how many rescues are left
     * and which piece was rescued.
     */
    private PieceQueue rescuePool;
    /**
     * Last piece captured on either side; lastEnemyPiece and lastOwnPiece split the same record by
     * owner.
     */
    private Piece lastPiece;
    private Piece lastEnemyPiece;
    private Piece lastOwnPiece;
    /**
     * Piece exposed through getActivePiece: the last enemy capture, or the enemy piece highlighted
     * after it won a fight.
     */
    private Piece activePiece;
    /**
     * Mode icon width plus a 5-pixel gap, and its height; 0 until measured in redraw, and
     * mousePressed uses both for the icon's hit area.
     */
    private int modeIconWidth = 0;
    private int modeIconHeight = 0;
    /**
     * Render thread bound to this panel; its monitor guards the copy of the offscreen image, and
     * applyMove asks it to animate deaths and removals.
     */
    RenderThread animator;
    private TurnState turnState;
    /** True while paintComponent redraws: a repaint asked for then would paint again, endlessly. */
    private boolean painting;

    /**
     * Creates a Board Panel
     *
     * @param font The Base Font used to draw board text
     */
    BoardPanel(final Font font, final ClientApplet applet) {
        super();
        setBackground(Color.black);
        this.turnState = new TurnState();
        this.arrowsVisible = true;
        this.baseFont = font;
        // Derived fonts keep the base face and style and change only the size.
        this.smallFont = new Font(this.baseFont.getName(),
            this.baseFont.getStyle(), this.baseFont.getSize() - 4);
        this.largeFont = new Font(this.baseFont.getName(),
            this.baseFont.getStyle(), this.baseFont.getSize() + 4);
        this.game = applet;
        this.gameWindow = null;
        this.turnMessages = new String[2];
        this.infoLines = new String[6];
        this.labelWidths = new int[2];
        // The message arrays must already exist here, since clearMessages fills every slot with an
        // empty string.
        this.clearMessages();
        this.animator = new RenderThread(this);
        this.buying = false;
        this.rescuing = false;
        this.selectedPiece = -1;
        this.pendingPos = -1;
        this.playerCount = 0;
        this.dragged = false;
        this.myTurn = false;
        // The polygon is built from the coordinate arrays initialised above, so it must come after
        // their field initialisers have run.
        this.indicatorShape = new Polygon(this.polyX, this.polyY, this.polyX.length);
        this.indicatorBounds = this.indicatorShape.getBounds();
        // All five history arrays must share one length, because recordMove and isBackAndForth
        // index them in step.
        this.recentPieces = new Piece[5];
        this.recentCursorX = new byte[5];
        this.recentCursorY = new byte[5];
        this.recentPieceX = new byte[5];
        this.recentPieceY = new byte[5];
        this.sides = new Army[4];
        // The panel is its own listener for mouse, focus and motion events.
        this.addMouseListener(this);
        this.addFocusListener(this);
        this.addMouseMotionListener(this);
    }

    /**
     * Cycles of the display mode come from mousePressed; modes 0, 1 and 2 map to the TAKEN,
     * REMAINING and BOTH labels.
     */
    void drawDisplayMode(final boolean refresh) {
        final int mode = this.game.getDisplayMode();
        String s = "";
        switch (mode) {
            case 0:
                s = Messages.getString("TAKEN");
                break;
            case 1:
                s = Messages.getString("REMAINING");
                break;
            case 2:
                s = Messages.getString("BOTH");
                break;
            // Any other mode leaves the label empty, so nothing is drawn and infoLines[5] keeps
            // its old value.
            default:
                break;
        }
        if (!StringUtil.isEmpty(s)) {
            this.infoLines[5] = s;
            // Drawn at y 502 from x 68 with a 50-pixel cleared strip, just right of the mode icon,
            // which redraw places to end at x 63.
            this.drawTextBox(s, 502, 68, 50, false, refresh, this.baseFont);
        }
    }

    /** Redraws the display mode label after the mode changed; before the first paint there is nothing to draw on. */
    void redrawDisplayMode(final boolean refresh) {
        if (this.offscreenGraphics != null) {
            this.drawDisplayMode(refresh);
        }
    }

    /**
     * Acts only on a change; hiding works because the repaint runs redraw, which clears the buffer
     * and then skips drawArrows.
     */
    void setArrowsVisible(final boolean v) {
        if (this.arrowsVisible != v) {
            this.arrowsVisible = v;
            this.drawArrows();
            this.repaintBoard();
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // Built on the first call and never rebuilt afterwards.
        if (this.preferredSize == null) {
            this.preferredSize = new Dimension(this.game.getSize().width,
                this.game.getSize().height);
        }
        return this.preferredSize;
    }

    @Override
    public Dimension getMinimumSize() {
        return this.getPreferredSize();
    }

    /**
     * Drops all sides, the board and the own arrow; startGame and setSides must run again before
     * any drawing or input.
     */
    void clearPieces() {
        for (int i = 0; i < this.sides.length; i++) {
            this.sides[i] = null;
        }
        this.board = null;
        this.ownIndicator = null;
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the offscreen graphics if the object is collected while it still holds one.
        if (this.offscreenGraphics != null) {
            this.offscreenGraphics.dispose();
            this.offscreenGraphics = null;
        }
        super.finalize();
    }

    /**
     * Restores each player's saved pieces through that player's side; for every index whose state
     * is not null, sides[i] must already exist.
     */
    void loadGame(final GameRecord g) {
        this.gameRecord = g;
        for (short i = 0; i < g.getInfo().getMaxPlayers(); i++) {
            final PieceState p = (PieceState) g.getPieceState(i);
            if (p != null) {
                // The copied list is cast to Piece elements, and each piece is restored and drawn
                // into the offscreen buffer.
                for (final Piece back : (Vector<Piece>) p.copyPieces()) {
                    this.sides[i].restorePiece(back, this.offscreenGraphics);
                }
                this.repaintBoard();
            }
        }
        // The turn count comes from the record and the turn timer restarts now.
        this.turnCount = g.getInfo().getTurnCount();
        this.turnStartTime = System.currentTimeMillis();
    }

    void startGame(final byte boardStyle, final byte players) {
        // The buffer is created once, sized to the panel's preferred size, and reused by later
        // games.
        if (this.offscreenImage == null) {
            this.preferredSize = this.getPreferredSize();
            this.offscreenImage = this.game.createImage(this.preferredSize.width,
                this.preferredSize.height);
            this.offscreenGraphics = this.offscreenImage.getGraphics();
            this.offscreenGraphics.setFont(this.baseFont);
        }
        // Created lazily at the triangle's 20 by 14 bounds.
        if (this.indicatorImage == null) {
            this.indicatorImage = this.createImage(this.indicatorBounds.width,
                this.indicatorBounds.height);
        }
        // Resets per-game state so nothing from a previous game (selection, captures, highlight,
        // history) carries over.
        this.startTime = System.currentTimeMillis();
        this.myTurn = false;
        this.buying = false;
        this.rescuing = false;
        this.selectedPiece = -1;
        this.lastEnemyPiece = null;
        this.lastOwnPiece = null;
        this.lastPiece = null;
        this.activePiece = null;
        for (int i = 0; i < this.recentPieces.length; i++) {
            this.recentPieces[i] = null;
        }
        // 100 pixels is a placeholder until drawPlayerName measures the real names on the next
        // redraw.
        for (int i = 0; i < this.labelWidths.length; i++) {
            this.labelWidths[i] = 100;
        }
        this.turnCount = 0;
        this.turnOfLastMessage = 0;
        this.pendingPos = -1;
        this.playerCount = players;
        this.timeLimits = null;
        this.rotated = false;
        // -2 marks empty history entries; setRotated mirrors only values of zero or more, so the
        // markers survive rotation.
        for (int i = 0; i < this.recentCursorX.length; i++) {
            this.recentCursorX[i] = -2;
            this.recentPieceX[i] = -2;
            this.recentCursorY[i] = -2;
            this.recentPieceY[i] = -2;
        }
        // The board must exist before clearMessages and updateCounters draw, because redraw and
        // later input read it.
        this.createBoard(boardStyle);
        this.clearMessages();
        this.infoLines[0] = GameOptions.getModeName((byte) this.game
            .getGameSettings().getMode());
        // Rules are joined with commas and no spaces, e.g. ["A", "B"] becomes "A,B"; a null list
        // leaves the rules line empty.
        final Vector pRules = GameOptions
            .rulesToVector(this.game.getGameSettings().getRules());
        if (pRules != null) {
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < pRules.size(); i++) {
                sb.append((String) pRules.elementAt(i));
                if (i < (pRules.size() - 1)) {
                    sb.append(',');
                }
            }
            this.infoLines[1] = sb.toString();
        }
        // Draws "Turns: 0" and an elapsed time near "00:00", since turnCount and startTime were
        // just reset.
        this.updateCounters(true);
        final String name = this.game.getPlayerName((short) 0);
        if (!StringUtil.isEmpty(name)) {
            // Cached limits are used right away; otherwise the chat room is asked for them and
            // attemptMove looks them up again later.
            this.timeLimits = (TimeLimits) GameInfo.get(name);
            if (this.timeLimits == null) {
                this.game.getChatRoom().requestGameInfo(name);
            } else {
                this.gameRecord = new GameRecord(this.timeLimits);
            }
        } else {
            this.timeLimits = null;
        }
        // The rescue pool and its counter are only set up for players, not for watchers.
        if (this.game.getGameSettings().isRescue() && !this.game.isWatching()) {
            this.initRescuePool();
            this.showRescuesLeft();
        }
    }

    private void showRescuesLeft() {
        // Writes the remaining count from the pool's capacity to the extra line without a repaint.
        if (!this.game.isWatching() && (this.rescuePool != null)) {
            this.setExtraLine("Rescues Left: " + this.rescuePool.getCapacity(),
                false);
        }
    }

    void clearMessages() {
        for (int i = 0; i < this.turnMessages.length; i++) {
            this.turnMessages[i] = "";
        }
        for (int i = 0; i < this.infoLines.length; i++) {
            this.infoLines[i] = "";
        }
    }

    /**
     * Also marks this turn as the last message turn, so a watcher's three-turn clearing counts
     * from here.
     */
    void setTurnCount(final short count) {
        this.turnCount = count;
        this.turnOfLastMessage = this.turnCount;
    }

    AbstractBoard getBoard() {
        return this.board;
    }

    boolean isMyTurn() {
        return this.myTurn;
    }

    /**
     * -1 makes the timeout test in attemptMove fail, since it requires a start time above zero.
     */
    void resetTurnTimer() {
        this.turnStartTime = -1L;
    }

    /**
     * Closes any open rescue dialog first and flags it, so offerRescue, when its modal call
     * returns, sees the flag and does not start a rescue.
     */
    void setMyTurn(final boolean turn) {
        this.rescuing = false;
        if (this.rescueDialog != null && this.rescueDialog.isVisible()) {
            this.rescueDialog.setVisible(false);
            this.rescueDialog = null;
            this.rescueDialogClosed = true;
        }
        this.myTurn = turn;
        this.drawTurnIndicator();
        this.repaintBoard();
        if (this.myTurn) {
            // The turn timer starts only when the turn is gained, and the dialog flag is cleared
            // for the new turn.
            this.turnStartTime = System.currentTimeMillis();
            this.rescueDialogClosed = false;
        }
    }

    void repaintBoard() {
        // Only queues a repaint; the actual redraw happens later in paintComponent.
        repaint();
    }

    void drawOffscreen(final Graphics graphics) {
        // The copy holds the animator's monitor, so it does not interleave with other code that
        // draws under the same lock.
        synchronized (this.animator) {
            graphics.drawImage(this.offscreenImage, 0, 0, null);
        }
    }

    void drawPieces() {
        // Draws only the first playerCount sides, skipping any that are still null.
        for (int i = 0; i < this.playerCount; i++) {
            if (this.sides[i] != null) {
                this.sides[i].drawPieces(this.offscreenGraphics);
            }
        }
    }

    private void drawPlayerName(final Graphics graphics, final short s) {
        // The name is drawn 5 pixels above the side's label point in that side's colour.
        final int x = this.sides[s].getLabelX();
        final int y = this.sides[s].getLabelY();
        graphics.setColor(this.sides[s].color);
        final String name = this.game.getPlayerName(s);
        if (name != null) {
            graphics.drawString(name, x, y - 5);
        }
        // A null name records a width of 0, so the turn triangle then sits 3 pixels right of the
        // label point.
        this.labelWidths[s] = name != null ? graphics.getFontMetrics().stringWidth(name) : 0;
    }

    /**
     * Rebuilds the whole offscreen image: background, side backgrounds and names, board, pieces,
     * stored text lines, display mode, turn indicator, arrows and mode icon, in that order so
     * later layers cover earlier ones.
     */
    public void redraw() {
        if (this.offscreenGraphics != null) {
            this.offscreenGraphics.setColor(getBackground());
            this.offscreenGraphics.fillRect(0, 0, getPreferredSize().width, getPreferredSize().height);
            // The buffer's current font is saved and restored around the name drawing, which uses
            // the base font.
            final Font font = this.offscreenGraphics.getFont();
            this.offscreenGraphics.setFont(this.baseFont);
            for (short s = 0; s < this.playerCount; s++) {
                if (this.sides[s] != null) {
                    this.sides[s].drawBackground(this.offscreenGraphics);
                    this.drawPlayerName(this.offscreenGraphics, s);
                }
            }
            if (this.board != null) {
                this.board.draw(this.offscreenGraphics);
            }
            this.offscreenGraphics.setFont(font);
            this.drawPieces();
            // Passing the stored string back keeps the same reference, so setMessage does not
            // treat it as a change and turnOfLastMessage stays put.
            this.setMessage(this.turnMessages[0], false, false);
            this.drawEvent(this.turnMessages[1], false, false);
            this.setModeLine(this.infoLines[0], false);
            this.setRulesLine(this.infoLines[1], false);
            this.setTurnsLine(this.infoLines[2], false);
            this.setTimeLine(this.infoLines[3], false);
            this.setExtraLine(this.infoLines[4], false);
            this.drawDisplayMode(false);
            this.drawTurnIndicator();
            this.drawArrows();
            // The icon is measured once; if its width is not yet known getWidth returns -1, giving
            // 4, which is not above 5, so it is measured again on the next redraw.
            final Image image = ImageStore.getInstance().getModeIcon();
            if (image != null) {
                if (this.modeIconWidth <= 5) {
                    this.modeIconWidth = image.getWidth(null) + 5;
                    this.modeIconHeight = image.getHeight(null);
                }
                if (this.modeIconWidth > 5) {
                    // Placed so its right edge sits 5 pixels left of x 68; e.g. a 32-pixel icon
                    // gives a stored width of 37 and is drawn at x 31.
                    this.offscreenGraphics.drawImage(image, 68 - this.modeIconWidth, 487, null);
                }
            }
            if (this.myTurn) {
                this.game.showStatus(Messages.getString("ITS_YOUR_TURN"));
            }
        }
    }

    @Override
    public void paintComponent(final Graphics graphics) {
        // The painting flag brackets redraw so that methods called during it know a repaint is
        // already under way.
        super.paintComponent(graphics);
        if (isVisible()) {
            this.painting = true;
            this.redraw();
            this.painting = false;
            this.drawOffscreen(graphics);
        }
    }

    /**
     * Draws both arrows into the buffer only when arrows are visible; each arrow is skipped while
     * it is still null.
     */
    private void drawArrows() {
        if (this.arrowsVisible) {
            if (this.ownIndicator != null) {
                this.ownIndicator.draw(this.offscreenGraphics);
            }
            if (this.opponentIndicator != null) {
                this.opponentIndicator.draw(this.offscreenGraphics);
            }
        }
    }

    /**
     * When playing, own moves update only the own arrow and opponent moves only the other; a
     * watcher updates both each time.
     */
    private void updateArrows(final boolean own) {
        if ((this.game.isWatching() || own) && this.ownIndicator != null) {
            // The own arrow runs from the start to the destination of the newest history entry.
            this.ownIndicator.setMove(this.recentPieceX[0], this.recentPieceY[0],
                this.recentCursorX[0], this.recentCursorY[0]);
        }
        if ((this.game.isWatching() || !own) && this.opponentIndicator != null) {
            this.opponentIndicator.setMove(this.lastToX, this.lastToY, this.lastFromX, this.lastFromY);
        }
    }

    void toggleRotation() {
        this.setRotated(!this.rotated);
    }

    void setRotated(final boolean r) {
        // Runs under the game's board lock so rotation never overlaps the coordinate mirroring
        // that move and purchase code does under the same lock.
        synchronized (this.game.boardLock) {
            ClientApplet.log("ROTATING");
            if (r != this.rotated) {
                this.rotated = r;
                if (this.board != null) {
                    // The board is reset and then told the new orientation; the arrows and every
                    // side are then laid out again for it.
                    this.board.reset();
                    this.board.setRotated(this.rotated);
                }
                if (this.ownIndicator != null) {
                    this.ownIndicator.setRotated(this.rotated);
                }
                if (this.opponentIndicator != null) {
                    this.opponentIndicator.setRotated(this.rotated);
                }
                for (short s = 0; s < this.playerCount; s++) {
                    if (null != this.sides[s]) {
                        this.sides[s].layoutForRotation();
                        this.sides[s].flipPlaced(3);
                    }
                }
                // Stored history is mirrored in place so back-and-forth detection and the own
                // arrow stay in viewer coordinates, e.g. column 2 becomes 7; negative markers are
                // left as they are.
                for (int i = 0; i < this.recentPieceX.length; i++) {
                    if (this.recentPieceX[i] >= 0) {
                        this.recentPieceX[i] = mirrorCoordinate((byte) 1, this.recentPieceX[i], true);
                    }
                    if (this.recentCursorX[i] >= 0) {
                        this.recentCursorX[i] = mirrorCoordinate((byte) 1, this.recentCursorX[i], true);
                    }
                    if (this.recentPieceY[i] >= 0) {
                        this.recentPieceY[i] = mirrorCoordinate((byte) 2, this.recentPieceY[i], true);
                    }
                    if (this.recentCursorY[i] >= 0) {
                        this.recentCursorY[i] = mirrorCoordinate((byte) 2, this.recentCursorY[i], true);
                    }
                }
                repaint();
            }
            ClientApplet.log("ROTATING DONE");
        }
    }

    void clearTurnMessage() {
        this.showMessage(" ");
    }

    /**
     * Only a watcher sees the turn indicator and the "It is now ...'s turn" event change here.
     */
    void setCurrentPlayer(final short cp) {
        this.currentPlayer = cp;
        if (this.game.isWatching()) {
            this.drawTurnIndicator();
            this.showEvent("It is now " + this.game.getPlayerName(this.currentPlayer) + "'s turn.", true);
        }
    }

    private void drawTurnIndicator() {
        // Drawn only while in a game or watching, because it dereferences sides 0 and 1 and the
        // scratch image.
        if (GameState.IN_GAME == this.game.getCurrentState() || GameState.WATCHING == this.game.getCurrentState()) {
            final Graphics graphics = this.indicatorImage.getGraphics();
            graphics.setColor(Color.black);
            graphics.fillRect(0, 0, this.indicatorBounds.width, this.indicatorBounds.height);
            Color color;
            if (this.game.isWatching()) {
                // A watcher shows red when player 0 is to move and blue otherwise.
                color = this.currentPlayer == 0 ? Color.red : Army.BLUE;
            } else {
                // A player shows blue when player 1 is to move: e.g. player 0 on its own turn gets
                // red, and player 0 waiting gets blue.
                color = this.myTurn && this.game.getPlayerIndex() > 0
                    || !this.myTurn && 0 == this.game.getPlayerIndex() ? Army.BLUE : Color.red;
            }
            // Each triangle slot is 3 pixels right of a name and 17 pixels above its label point
            // (14 for the triangle, 3 for the gap).
            final int firstX = this.sides[0].getLabelX() + this.labelWidths[0] + 3;
            final int firstY = this.sides[0].getLabelY() - 14 - 3;
            final int secondX = this.sides[1].getLabelX() + this.labelWidths[1] + 3;
            final int secondY = this.sides[1].getLabelY() - 14 - 3;
            // The still-black scratch image is stamped on both slots first, clearing any triangle
            // from the previous turn.
            this.offscreenGraphics.drawImage(this.indicatorImage, firstX, firstY, this);
            this.offscreenGraphics.drawImage(this.indicatorImage, secondX, secondY, this);
            graphics.setColor(color);
            graphics.fillPolygon(this.indicatorShape);
            int x;
            int y;
            // The filled triangle goes to the first side's slot for red and the second side's slot
            // for blue.
            if (color == Color.red) {
                x = firstX;
                y = firstY;
            } else {
                x = secondX;
                y = secondY;
            }
            this.offscreenGraphics.drawImage(this.indicatorImage, x, y, this);
            graphics.dispose();
        }
    }

    void setModeLine(final String s, final boolean refresh) {
        this.infoLines[0] = s;
        // Centred at y 18 in the large font; the line is stored first so redraw can draw it again.
        this.drawTextInFont(s, 18, false, refresh, this.largeFont);
    }

    void setRulesLine(final String s, final boolean refresh) {
        this.infoLines[1] = s;
        // Centred at y 28 in the small font.
        this.drawTextInFont(s, 28, false, refresh, this.smallFont);
    }

    void setTurnsLine(final String s, final boolean refresh) {
        this.infoLines[2] = s;
        // Drawn from x 5 at y 555, clearing a 50-pixel-wide strip.
        this.drawTextBox(s, 555, 5, 50, false, refresh, this.baseFont);
    }

    void setTimeLine(final String s, final boolean refresh) {
        // A null line is ignored, so the previous time text stays both stored and on screen.
        if (s != null) {
            this.infoLines[3] = s;
            this.drawTextBox(s, 575, 5, 50, false, refresh, this.baseFont);
        }
    }

    void setExtraLine(final String s, final boolean refresh) {
        // Stored even when empty, but only a non-empty line is drawn.
        this.infoLines[4] = s;
        if (!StringUtil.isEmpty(s)) {
            this.drawTextBox(s, 530, 5, 50, false, refresh, this.baseFont);
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, showing hours only when non-zero; e.g.
     * 3725000 gives "1:02:05" and 59000 gives "00:59".
     */
    private String formatTime(final long millis) {
        final int totalSeconds = (int) (millis / 1000L);
        final int seconds = totalSeconds % 60;
        final int totalMinutes = (totalSeconds - seconds) / 60;
        final int minutes = totalMinutes % 60;
        final int hours = (totalMinutes - minutes) / 60;
        String s = "";
        if (hours > 0) {
            s = hours + ":";
        }
        if (minutes < 10) {
            s = s + "0";
        }
        String result = s + minutes + ":";
        if (seconds < 10) {
            result = result + "0";
        }
        return result + seconds;
    }

    void updateCounters(final boolean refresh) {
        // Elapsed time is measured from startTime, so it counts the whole game and not the current
        // turn.
        this.setTurnsLine("Turns: " + this.turnCount, refresh);
        this.setTimeLine("Time: " + this.formatTime(System.currentTimeMillis() - this.startTime), refresh);
    }

    void drawText(final String s, final int y, final boolean echo, final boolean refresh) {
        // A null font makes drawTextBox fall back to the base font.
        this.drawTextInFont(s, y, echo, refresh, null);
    }

    void drawTextInFont(final String s, final int y, final boolean echo, final boolean refresh, final Font font) {
        this.drawTextBox(s, y, -1, -1, echo, refresh, font);
    }

    /**
     * Draws a line of text on a cleared black strip; a negative x centres the
     * text and a negative width clears to the panel's right edge.
     */
    void drawTextBox(final String s, final int y, int x, int width, final boolean echo, final boolean refresh,
        Font font) {
        // With a null string nothing is drawn; the status bar is still handed the null.
        if (s != null) {
            final Font oldFont = this.offscreenGraphics.getFont();
            if (font == null) {
                font = this.baseFont;
            }
            final int stringWidth = getFontMetrics(font).stringWidth(s);
            if (x < 0) {
                // Centring uses the 480-pixel text area starting at x 250 and never goes left of
                // it: a 200-pixel string starts at 250 + 140 = 390, and a 600-pixel string is
                // clamped to 250.
                x = Math.max(250, 250 + (this.getTextAreaWidth() - stringWidth >> 1));
            }
            this.offscreenGraphics.setColor(Color.black);
            if (width < 0) {
                // A negative width clears from the start of the strip to the panel's right edge.
                width = getSize().width;
            }
            // The cleared strip starts one font size above the baseline and is 1.5 sizes high,
            // e.g. from y-12 with a height of 18 for a 12-point font.
            this.offscreenGraphics.fillRect(Math.min(x, 250), y - font.getSize(), width, font.getSize() * 3 / 2);
            this.offscreenGraphics.setFont(font);
            this.offscreenGraphics.setColor(Color.white);
            if (s != null) {
                this.offscreenGraphics.drawString(s, x, y);
            }
            // The buffer's previous font is restored so callers that set a font are not affected.
            this.offscreenGraphics.setFont(oldFont);
            if (refresh) {
                this.repaintBoard();
            }
            if (echo) {
                this.game.showStatus(s);
            }
        } else {
            this.game.showStatus(s);
        }
    }

    int getTextAreaWidth() {
        // Fixed width of the centred text area that starts at x 250.
        return 480;
    }

    void showTimerMessage(final String s) {
        this.postTurnMessage(s, false);
    }

    void showEvent(final String s, final boolean echo) {
        this.drawEvent(s, echo, true);
    }

    void showTurnMessage(final String s) {
        this.showEvent(s, false);
    }

    void drawEvent(final String s, final boolean echo, final boolean refresh) {
        // Events go on the line at y 585 and are remembered for redraw.
        this.drawText(s, 585, echo, refresh);
        this.turnMessages[1] = s;
    }

    void showMessage(final String s) {
        this.postTurnMessage(s, false);
    }

    void postTurnMessage(final String s, final boolean echo) {
        this.setMessage(s, echo, true);
    }

    void setMessage(final String s, final boolean echo, final boolean refresh) {
        // turnOfLastMessage moves only when the text really changes: a different non-null string
        // whose content differs from the current one.
        if (s != this.turnMessages[0] && s != null && this.turnMessages[0] != null && !s.equals(this.turnMessages[0])) {
            this.turnOfLastMessage = this.turnCount;
            ClientApplet.log("GB: Set turnoflastmw: " + this.turnOfLastMessage);
        }
        // Main messages go on the line at y 564.
        this.drawText(s, 564, echo, refresh);
        this.turnMessages[0] = s;
    }

    byte mirrorForViewer(final byte axis, final byte v) {
        return mirrorCoordinate(axis, v, this.rotated);
    }

    /**
     * Mirrors a board coordinate when the board is rotated.
     */
    static byte mirrorCoordinate(final byte axis, final byte v, final boolean r) {
        // Maps v to 9 - v when rotated, e.g. 0 becomes 9 and 3 becomes 6; the axis argument does
        // not affect the result.
        return (byte) (r ? 9 - v : (int) v);
    }

    boolean isRotated() {
        return this.rotated;
    }

    public void focusGained(final FocusEvent event) {}

    public void mouseEntered(final MouseEvent event) {}

    public void mouseClicked(final MouseEvent event) {}

    public void mouseExited(final MouseEvent event) {}

    /**
     * On focus loss during setup or play, clears the hover highlight and the black cursor outline,
     * then repaints; the sides and board must exist in those states.
     */
    public void focusLost(final FocusEvent event) {
        if (this.game.getCurrentState() == GameState.IN_SETUP || this.game.getCurrentState() == GameState.IN_GAME) {
            final Graphics g = this.offscreenGraphics;
            this.sides[this.game.getPlayerIndex()].clearHover(g);
            // The cursor outline is redrawn in black only when the pointer is not over a tray
            // piece.
            if (this.board.checkSquare(this.board.cursorX, this.board.cursorY, false) && !this.hoveringPiece) {
                this.drawSquareOutline(g, Color.black, this.board.cursorX, this.board.cursorY);
            }
            if (this.hoveringPiece) {
                this.sides[this.game.getPlayerIndex()].handleTrayClick(0, 0, 2, g);
            }
            this.repaintBoard();
        }
    }

    private byte toColumn(final int x) {
        // Squares are 49 pixels wide, e.g. with origin x 250, x 300 gives (50 / 49) = column 1;
        // integer division truncates toward zero, so x from 202 to 249 also gives 0.
        return (byte) ((x - this.board.getOriginX()) / 49);
    }

    private byte toRow(final int y) {
        // Squares are 50 pixels tall, e.g. with origin y 32, y 100 gives (68 / 50) = row 1.
        return (byte) ((y - this.board.getOriginY()) / 50);
    }

    private void drawSquareOutline(final Graphics graphics, final Color color, final byte col, final byte row) {
        graphics.setColor(color);
        // Outlines the 49 by 50 cell at the square's pixel position from the board origin.
        graphics.drawRect(col * 49 + this.board.getOriginX(), row * 50 + this.board.getOriginY(), 49, 50);
    }

    /**
     * Tracks the pointer during setup or play: updates tray hover, erases the old cursor outline
     * in black, moves the cursor and outlines the new square in red when it is valid.
     */
    public void mouseMoved(final MouseEvent event) {
        if (this.game.getCurrentState() == GameState.IN_SETUP || this.game.getCurrentState() == GameState.IN_GAME) {
            final Graphics g = this.offscreenGraphics;
            final int x = event.getX();
            final int y = event.getY();
            this.sides[this.game.getPlayerIndex()].clearHover(g);
            this.previousHover = this.hoveringPiece;
            this.hoveringPiece = this.sides[this.game.getPlayerIndex()].handleTrayMouse(x, y, 0, g);
            // The tray call with these arguments runs again only when hover state flips, i.e. on
            // entering or leaving a tray piece.
            if (this.previousHover != this.hoveringPiece) {
                this.sides[this.game.getPlayerIndex()].handleTrayClick(0, 0, 2, g);
            }
            if (this.board.checkSquare(this.board.cursorX, this.board.cursorY, false)) {
                this.drawSquareOutline(g, Color.black, this.board.cursorX, this.board.cursorY);
                if (this.hoveringPiece) {
                    this.sides[this.game.getPlayerIndex()].clearHover(g);
                }
            }
            this.board.cursorX = this.toColumn(x);
            this.board.cursorY = this.toRow(y);
            if (x >= this.board.getOriginX() && y >= this.board.getOriginY()) {
                if (this.board.checkSquare(this.board.cursorX, this.board.cursorY, true)) {
                    this.drawSquareOutline(g, Color.red, this.board.cursorX, this.board.cursorY);
                }
            } else {
                // Truncating division maps points just left of or above the origin to index 0, so
                // the cursor is moved one step further out; e.g. x 240 gives -10 / 49 = 0, which
                // becomes -1.
                if (x < this.board.getOriginX()) {
                    this.board.cursorX--;
                }
                if (y < this.board.getOriginY()) {
                    this.board.cursorY--;
                }
            }
            this.drawArrows();
            this.repaintBoard();
        }
    }

    public void mouseDragged(final MouseEvent event) {
        // Marks the press as a drag, so the following release does not outline the square.
        this.dragged = true;
    }

    public void mouseReleased(final MouseEvent event) {
        // A plain click on a valid square outlines the cursor in red; the square is checked at the
        // release point, but the outline uses the stored cursor.
        if ((this.game.getCurrentState() == GameState.IN_SETUP || this.game.getCurrentState() == GameState.IN_GAME)
            && !this.dragged) {
            final int x = event.getX();
            final int y = event.getY();
            if (y >= this.board.getOriginY() && x >= this.board.getOriginX()
                && this.board.checkSquare(this.toColumn(x), this.toRow(y), true)) {
                this.drawSquareOutline(this.offscreenGraphics, Color.red, this.board.cursorX, this.board.cursorY);
                this.repaintBoard();
            }
        }
        // The drag flag is cleared on every release, so it affects one press-release pair only.
        if (this.dragged) {
            this.dragged = false;
        }
    }

    public void placeOwnPiece(final byte type, final byte x, final byte y) {
        final byte player = this.game.getPlayerIndex();
        // Places a visible piece of the given type on the local side and draws it into the buffer.
        this.sides[player].placePiece(type, x, y, true, this.offscreenGraphics);
    }

    public void mousePressed(final MouseEvent event) {
        // Checks run in order: input lock, mode icon, then each state in which moves are refused;
        // each refusal shows a message, plays sound 0 and stops.
        if (this.game.isInputLocked()) {
            return;
        }
        // The icon's hit area runs from 68 minus the icon width to 138 and within the icon height
        // above or below y 502; e.g. width 37 and height 32 give x 31 to 137 and y 471 to 533.
        final int offsetX = event.getX() - (68 - this.modeIconWidth);
        final int offsetY = Math.abs(event.getY() - 502);
        if (offsetX >= 0 && offsetX < 70 + this.modeIconWidth && offsetY < this.modeIconHeight) {
            // Each click advances the display mode through 0, 1, 2 and back to 0.
            final int mode = (this.game.getDisplayMode() + 1) % 3;
            this.game.setDisplayMode(mode, true);
            return;
        }
        if (this.game.isDrawPending()) {
            this.showMessage(Messages.getString("AWAITING_RESPONSE_TO_DRAW"));
            this.game.playSound(0);
            return;
        }
        if (this.game.isDisconnected()) {
            this.showMessage(Messages.getString("GAME_DISCONNECTED_NO_MOVES"));
            this.game.playSound(0);
            return;
        }
        if (this.game.isBreakRequested()) {
            this.showMessage(Messages.getString("AWAITING_RESPONSE_TO_BREAK_REQUEST"));
            this.game.playSound(0);
            return;
        }
        if (this.game.isInBreak()) {
            this.showMessage(Messages.getString("IN_BREAK_STATE"));
            this.game.playSound(0);
            return;
        }
        if (this.game.getCurrentState() == GameState.IN_GAME && !this.myTurn) {
            this.showMessage(Messages.getString("ITS_NOT_YOUR_TURN"));
            this.game.playSound(0);
            return;
        }
        if (this.game.getCurrentState() == GameState.IN_SETUP && this.game.isWaitingForStart()) {
            this.game.showStatus(Messages.getString("AWAITING_START_OF_GAME"));
            this.game.playSound(0);
            return;
        }
        final int x = event.getX();
        final int y = event.getY();
        // Only setup and play accept board and tray clicks.
        if (this.game.getCurrentState() == GameState.IN_SETUP || this.game.getCurrentState() == GameState.IN_GAME) {
            this.previousHover = this.hoveringPiece;
            this.hoveringPiece = this.sides[this.game.getPlayerIndex()].handleTrayMouse(x, y, 1,
                this.offscreenGraphics);
            // Sound 6 plays when a tray piece is picked while placing (setup, buying or rescuing);
            // sound 4 plays when the click is not on the tray.
            if (this.hoveringPiece && (this.game.getCurrentState() == GameState.IN_SETUP || this.buying || this.rescuing)) {
                this.game.playSound(6);
            } else if (!this.hoveringPiece) {
                this.game.playSound(4);
            }
            if (this.board != null && y >= this.board.getOriginY() && x >= this.board.getOriginX()
                && this.board.checkSquare(this.toColumn(x), this.toRow(y), true)) {
                final byte player = this.game.getPlayerIndex();
                // The cursor was set by the checkSquare call just above; target is the piece index
                // on that square, or negative when empty.
                final short target = this.board.getPieceAt(this.board.cursorX, this.board.cursorY);
                // Outside setup and outside buying or rescuing, a click moves pieces; otherwise
                // the click places a tray piece.
                if (this.game.getCurrentState() != GameState.IN_SETUP
                    && (this.game.getCurrentState() != GameState.IN_GAME || !this.buying && !this.rescuing)) {
                    if (this.myTurn) {
                        if (this.selectedPiece >= 0) {
                            // With a piece already chosen, clicking the same own piece deselects
                            // it, another own piece switches to it, and any other square is tried
                            // as the destination.
                            if (this.ownerAt(this.board.cursorX, this.board.cursorY) == this.game.getPlayerIndex()) {
                                if (target == this.selectedPiece) {
                                    this.postTurnMessage(this.sides[this.game.getPlayerIndex()].pieces[this.selectedPiece]
                                        + " " + Messages.getString("DEACTIVATED"), true);
                                    this.selectedPiece = -1;
                                } else {
                                    this.activatePiece(target);
                                }
                            } else {
                                this.attemptMove(target, true);
                            }
                        } else {
                            this.activatePiece(target);
                        }
                    }
                } else {
                    // Placement needs a selected tray type and a square the side accepts for
                    // placing.
                    if (this.sides[player].getSelectedType() >= 0
                        && this.sides[player].canPlaceAt(this.board.cursorX, this.board.cursorY)) {
                        // In setup a piece may only go on an empty square; once none are left
                        // unplaced, a modal dialog asks to finish, and result 0 ends setup.
                        if (this.game.getCurrentState() == GameState.IN_SETUP && target < 0) {
                            this.sides[player].placePiece(this.sides[player].getSelectedType(), this.board.cursorX,
                                this.board.cursorY, true, this.offscreenGraphics);
                            this.showEvent(Piece.typeName(this.sides[player].getSelectedType()) + " placed.",
                                true);
                            if (!this.sides[player].hasUnplacedPieces()) {
                                final MessageDialog dialog = this.gameWindow.createDialog(true,
                                    Messages.getString("DONESETUP"));
                                dialog.setVisible(true);
                                if (dialog.getResult() == 0) {
                                    this.gameWindow.finishSetup();
                                }
                            }
                        } else if (this.rescuing) {
                            // A rescued piece must go on an empty square; the new index is read
                            // back from the board after placing it.
                            if (target >= 0) {
                                this.showMessage(Messages.getString("MUST_PLACE_PIECE_EMPTY"));
                            } else {
                                final byte type = this.sides[player].getSelectedType();
                                this.sides[player].placePiece(type, this.board.cursorX, this.board.cursorY, true,
                                    this.offscreenGraphics);
                                final byte id = (byte) this.board.getPieceAt(this.board.cursorX, this.board.cursorY);
                                this.game.playSound(1);
                                // The pool records the rescue, submitRescue sends it, and the turn
                                // ends without a further move.
                                this.rescuePool.setRescued(this.sides[player].pieces[id], id);
                                this.submitRescue();
                                this.postTurnMessage(Piece.typeName(this.sides[player].getSelectedType())
                                    + " rescued.  Rescues remaining: " + this.rescuePool.getCapacity(), true);
                                this.showRescuesLeft();
                                this.sides[player].clearSelection();
                                this.myTurn = false;
                                this.gameWindow.endTurn();
                            }
                        } else if (this.buying) {
                            // A negative cost means the type cannot be bought; a positive cost
                            // must be covered by the player's money.
                            final byte cost = Piece.getCost(this.sides[player].getSelectedType());
                            if (target >= 0) {
                                this.showMessage(Messages.getString("MUST_PLACE_PIECE_EMPTY"));
                            } else if (cost > 0 && this.gameWindow.getMoney(player) >= cost) {
                                // Purchase mode ends as soon as the piece is placed, so the next
                                // click acts as a normal click.
                                this.buying = false;
                                this.sides[player].placePiece(this.sides[player].getSelectedType(),
                                    this.board.cursorX, this.board.cursorY, true, this.offscreenGraphics);
                                this.game.playSound(1);
                                final byte id = (byte) this.board.getPieceAt(this.board.cursorX, this.board.cursorY);
                                byte sentX;
                                byte sentY;
                                // Sent coordinates are mirrored into the unrotated frame under the
                                // board lock, so they cannot change during a rotation.
                                synchronized (this.game.boardLock) {
                                    sentX = this.mirrorForViewer((byte) 1, this.board.cursorX);
                                    sentY = this.mirrorForViewer((byte) 2, this.board.cursorY);
                                }
                                this.game.getNetworkLoader().sendPurchase(this.game.getPlayerIndex(), id, sentX, sentY,
                                    this.sides[player].getSelectedType(), cost);
                                this.postTurnMessage(Piece.typeName(this.sides[player].getSelectedType())
                                    + " purchased.  Turn over.", true);
                                this.sides[player].clearSelection();
                                this.myTurn = false;
                                this.gameWindow.endTurn();
                            } else if (cost < 0) {
                                this.postTurnMessage(Messages.getString("YOU_CANNOT_BUY_THIS_PIECE"), true);
                            } else {
                                this.postTurnMessage("Sorry, a " + Piece.typeName(this.sides[player].getSelectedType())
                                    + " costs $" + cost + ". Not enough money.", true);
                            }
                        }
                    } else if (target <= -1 || this.game.getCurrentState() != GameState.IN_SETUP) {
                        this.game.playSound(0);
                    }
                    // In setup, clicking one's own placed piece takes it back off the board; an
                    // empty square never reaches this, because target must be above -1.
                    if (target > -1 && this.game.getCurrentState() == GameState.IN_SETUP
                        && this.ownerAt(this.board.cursorX, this.board.cursorY) == this.game.getPlayerIndex()) {
                        this.sides[player].removePieceAt(this.board.cursorX, this.board.cursorY,
                            this.offscreenGraphics);
                    }
                }
                // The clicked square is outlined in yellow whether or not an action took place.
                this.drawSquareOutline(this.offscreenGraphics, Color.yellow, this.board.cursorX, this.board.cursorY);
            }
            // paint runs paintComponent, which rebuilds the buffer through redraw, and the repaint
            // then shows the result.
            paint(this.offscreenGraphics);
            this.repaintBoard();
        }
    }

    /**
     * Chooses the piece only when the cursor square holds a local piece of a movable type: types
     * below 10, type 10 when movable bombs are on, and type 11 when a movable flag is on.
     */
    private boolean activatePiece(final short id) {
        boolean activated = false;
        // A negative id (empty square) returns false with no message or sound.
        if (id >= 0) {
            final Piece piece = this.sides[this.game.getPlayerIndex()].pieces[id];
            if (this.ownerAt(this.board.cursorX, this.board.cursorY) == this.game.getPlayerIndex()
                && (piece.getType() < 10
                    || piece.getType() == 10 && this.game.getGameSettings().isMovableBombs()
                    || piece.getType() == 11 && this.game.getGameSettings().isMovableFlag())) {
                this.selectedPiece = id;
                this.postTurnMessage(this.sides[this.game.getPlayerIndex()].pieces[this.selectedPiece] + " "
                    + Messages.getString("ACTIVE_TO_MOVE"), true);
                activated = true;
            } else {
                this.postTurnMessage(Messages.getString("YOU_CANT_MOVE_PIECE"), true);
                this.game.playSound(0);
            }
        }
        return activated;
    }

    /**
     * Called after the move is committed, so the piece's own position is the destination: a rescue
     * is offered when it arrives in its home zone from outside, has not been rescued before,
     * pieces remain unplaced and the pool accepts it.
     */
    private boolean canRescue(final byte x, final byte y, final Piece piece) {
        return this.game.getGameSettings().isRescue() && !piece.isRescued()
            && this.sides[this.game.getPlayerIndex()].isInHomeZone(piece.getX(), piece.getY())
            && !this.sides[this.game.getPlayerIndex()].isInHomeZone(x, y)
            && this.sides[this.game.getPlayerIndex()].hasUnplacedPieces() && this.rescuePool.isEligible(piece);
    }

    /**
     * Shows a modal dialog; rescuing becomes true only if it returns 0 and setMyTurn did not close
     * it meanwhile.
     */
    private boolean offerRescue(final Piece piece) {
        this.rescuing = false;
        // The board is painted before the modal dialog blocks, so the committed move is visible
        // while the dialog is open.
        paint(this.offscreenGraphics);
        this.repaintBoard();
        final MessageDialog dialog = this.rescueDialog = this.gameWindow.createDialogFor(this.game.getParentFrame(), true,
            Messages.getString("PERFORM_RESCUE"));
        this.showMessage("Rescues Remaining: " + this.rescuePool.getCapacity());
        dialog.setVisible(true);
        if (dialog.getResult() == 0 && !this.rescueDialogClosed) {
            this.showMessage("Please perform your piece rescue.");
            this.rescuing = true;
        }
        return this.rescuing;
    }

    /**
     * Sends the rescued piece's index and mirrored position, then leaves rescue mode.
     */
    private void submitRescue() {
        final Piece piece = this.rescuePool.getRescued();
        byte sentX;
        byte sentY;
        synchronized (this.game.boardLock) {
            sentX = this.mirrorForViewer((byte) 1, piece.getX());
            sentY = this.mirrorForViewer((byte) 2, piece.getY());
        }
        this.game.getNetworkLoader().sendRescue(this.game.getPlayerIndex(), this.rescuePool.getRescuedId(), sentX, sentY,
            piece.getType());
        this.rescuing = false;
    }

    /**
     * Runs a move given in board coordinates as if clicked: the cursor is set to the start to
     * choose the piece, then to the destination to try the move; it returns false if the piece
     * cannot be chosen.
     */
    public boolean movePiece(final byte fromX, final byte fromY, final byte toX, final byte toY,
        final boolean interactive) {
        boolean moved = false;
        this.board.cursorX = fromX;
        this.board.cursorY = fromY;
        if (this.activatePiece(this.board.getPieceAt(fromX, fromY))) {
            this.board.cursorX = toX;
            this.board.cursorY = toY;
            moved = this.attemptMove(this.board.getPieceAt(toX, toY), interactive);
        }
        return moved;
    }

    public Piece getActivePiece() {
        return this.activePiece;
    }

    private void setActivePiece(final Piece piece) {
        this.activePiece = piece;
    }

    /**
     * Every capture sets lastPiece; an enemy capture also becomes the active piece.
     */
    private void recordCapture(final Piece piece, final byte owner) {
        this.lastPiece = piece;
        if (owner != this.game.getPlayerIndex()) {
            this.lastEnemyPiece = piece;
            this.activePiece = piece;
        } else if (owner == this.game.getPlayerIndex()) {
            this.lastOwnPiece = piece;
        }
    }

    /**
     * Tries to move the chosen piece onto the cursor square; selectedPiece must be at least 0.
     * Returns true when a move or fight took place and false when it was refused.
     */
    private boolean attemptMove(final short target, final boolean interactive) {
        boolean timedOut = false;
        // Limits may have arrived after startGame asked for them, so they are looked up again
        // here.
        if (this.timeLimits == null) {
            final String name = this.game.getPlayerName((short) 0);
            if (!StringUtil.isEmpty(name)) {
                this.timeLimits = (TimeLimits) GameInfo.get(name);
            }
        }
        // The turn times out when the elapsed whole seconds reach the limit, e.g. a 30-second
        // limit and 31500 ms elapsed gives 31, which is at least 30.
        if (this.timeLimits != null && this.turnStartTime > 0L && this.timeLimits.getTurnSeconds() > 0
            && (System.currentTimeMillis() - this.turnStartTime) / 1000L >= this.timeLimits.getTurnSeconds()) {
            timedOut = true;
        }
        final Piece piece = this.sides[this.game.getPlayerIndex()].pieces[this.selectedPiece];
        boolean moved;
        // isLegalMove also adds the move to the history when it is legal.
        if (!timedOut && this.isLegalMove(target, piece)) {
            piece.markMoved();
            final byte fromX = piece.getX();
            final byte fromY = piece.getY();
            final byte toX = this.board.cursorX;
            final byte toY = this.board.cursorY;
            byte sentFromX;
            byte sentFromY;
            byte sentToX;
            byte sentToY;
            // Local coordinates are kept for board updates, and only the copies sent to the
            // network are mirrored.
            synchronized (this.game.boardLock) {
                sentFromX = this.mirrorForViewer((byte) 1, fromX);
                sentFromY = this.mirrorForViewer((byte) 2, fromY);
                sentToX = this.mirrorForViewer((byte) 1, toX);
                sentToY = this.mirrorForViewer((byte) 2, toY);
            }
            // An empty destination is a plain move: committed locally, then sent.
            if (target == -1) {
                this.commitMove();
                this.clearTurnMessage();
                this.game.getNetworkLoader().sendMove(this.game.getPlayerIndex(), this.selectedPiece, sentFromX,
                    sentFromY, sentToX, sentToY, piece.getType());
                if (this.game.getGameSettings().isRescue()) {
                    if (this.canRescue(fromX, fromY, piece) && this.offerRescue(piece)) {
                        this.rescuePool.setRescuer(piece);
                    }
                    // In rescue games the end of turn is sent explicitly, unless a rescue is now
                    // pending or the dialog was closed by a turn change.
                    if (!this.rescueDialogClosed && !this.rescuing) {
                        this.game.getNetworkLoader().sendEndTurn();
                    }
                }
            } else if (target >= 0) {
                final byte owner = this.ownerAt(this.board.cursorX, this.board.cursorY);
                // Attacking one's own piece or an unowned square returns false without ending the
                // turn, though the move is already in the history.
                if (owner == this.game.getPlayerIndex() || owner <= -1) {
                    return false;
                }
                final Piece defender = this.sides[owner].pieces[target];
                final byte defenderType = defender.getType();
                // With bounties off both values are 0, so the addMoney calls below change nothing.
                final byte defenderValue = this.game.getGameSettings().isBountyEnabled() ? defender.getValue()
                    : (byte) 0;
                final byte attackerValue = this.game.getGameSettings().isBountyEnabled() ? piece.getValue()
                    : (byte) 0;
                switch (piece.fight(defender, this.game.getGameSettings().isAggression(),
                    this.game.getGameSettings().isSuperSpy(), this.game.getGameSettings().isTwoSquareMoves(),
                    this.game.getGameSettings().isProbabilityKill())) {
                    // Outcome 0: the defender is removed and the attacker moves onto its square.
                    case 0:
                        {
                            this.sides[owner].removePieceAt(this.board.cursorX, this.board.cursorY,
                                this.offscreenGraphics);
                            this.recordCapture(defender, owner);
                            this.commitMove();
                            // A type 10 defender is reported as defused and any other type as
                            // killed.
                            this.showMessage("Your " + piece + " " + (defenderType == 10
                                ? Messages.getString("DEFUSED")
                                : Messages.getString("KILLED")) + " " + Messages.getString("AN_ENEMY")
                                + " " + defender + ".");
                            this.game.playSound(2);
                            this.game.getNetworkLoader().sendAttack(this.game.getPlayerIndex(), this.selectedPiece,
                                sentFromX, sentFromY, sentToX, sentToY, piece.getType(), owner, owner, defenderValue);
                            if (this.game.getGameSettings().isRescue()) {
                                if (this.canRescue(fromX, fromY, piece) && this.offerRescue(piece)) {
                                    this.rescuePool.setRescuer(piece);
                                }
                                if (!this.rescueDialogClosed && !this.rescuing) {
                                    this.game.getNetworkLoader().sendEndTurn();
                                }
                            }
                            this.gameWindow.addMoney(this.game.getPlayerIndex(), defenderValue);
                            // Unless pieces are hidden, the winning attacker is revealed and
                            // redrawn.
                            if (!this.game.getGameSettings().isHidden()) {
                                piece.reveal();
                                this.sides[this.game.getPlayerIndex()].drawPieces(this.offscreenGraphics);
                            }
                            break;
                        }
                    // Outcome 1: the attacker is removed, and the defender is highlighted and
                    // revealed unless pieces are hidden.
                    case 1:
                        {
                            if (!this.game.getGameSettings().isHidden()) {
                                // Encodes the defender for highlighting, e.g. owner 1 and index 7
                                // give 47.
                                this.pendingPos = (short) (owner * 40 + target);
                                this.drawPendingPiece(true);
                                this.setActivePiece(this.pieceForPosition(this.pendingPos));
                            }
                            this.sides[this.game.getPlayerIndex()].removePiece(piece, this.offscreenGraphics);
                            if (!this.game.getGameSettings().isHidden()) {
                                defender.reveal();
                            }
                            if (defenderType != 10) {
                                this.game.playSound(8);
                                this.showMessage("An enemy " + (this.game.getGameSettings().isHidden() ? ""
                                    : defender.toString()) + " killed your " + piece + ".");
                                this.game.getNetworkLoader().sendAttack(this.game.getPlayerIndex(), this.selectedPiece,
                                    sentFromX, sentFromY, sentToX, sentToY, piece.getType(), owner,
                                    this.game.getPlayerIndex(), attackerValue);
                            } else {
                                // A type 10 defender is handled as a bomb: it is reported as an
                                // ordinary kill when pieces are hidden and as stepping on a bomb
                                // otherwise.
                                if (this.game.getGameSettings().isHidden()) {
                                    this.game.playSound(8);
                                    this.showMessage("An enemy killed your " + piece + ".");
                                } else {
                                    this.game.playSound(5);
                                    this.showMessage("Your " + piece + " stepped on a bomb!");
                                }
                                this.game.getNetworkLoader().sendBombHit(this.game.getPlayerIndex(), this.selectedPiece,
                                    sentFromX, sentFromY, sentToX, sentToY, piece.getType(), owner,
                                    this.game.getPlayerIndex(), attackerValue);
                                // A single-use bomb is also removed, credited to the attacker and
                                // reported as destroyed.
                                if (this.game.getGameSettings().isBombSingleUse()) {
                                    this.recordCapture(this.sides[owner].removePieceAt(toX, toY,
                                        this.offscreenGraphics), owner);
                                    this.gameWindow.addMoney(this.game.getPlayerIndex(), defenderValue);
                                    this.game.getNetworkLoader().sendPieceDestroyed(owner, sentToX, sentToY, defenderType,
                                        this.game.getPlayerIndex(), defenderValue);
                                }
                                if (this.game.getGameSettings().isBombBlast()) {
                                    // A bomb blast clears the movable pieces next to the bomb's
                                    // square and reports them.
                                    this.explode(toX, toY, this.game.getPlayerIndex(), true);
                                }
                            }
                            this.gameWindow.addMoney(owner, attackerValue);
                            break;
                        }
                    // Outcome 2: both pieces are removed; -1 is sent as the loser to mean neither
                    // side won.
                    case 2:
                        {
                            this.sides[this.game.getPlayerIndex()].removePiece(piece, this.offscreenGraphics);
                            this.recordCapture(this.sides[owner].removePieceAt(toX, toY, this.offscreenGraphics),
                                owner);
                            this.game.playSound(7);
                            this.game.getNetworkLoader().sendAttack(this.game.getPlayerIndex(), this.selectedPiece,
                                sentFromX, sentFromY, sentToX, sentToY, piece.getType(), owner, -1, defenderValue);
                            this.gameWindow.addMoney(this.game.getPlayerIndex(), attackerValue);
                            this.gameWindow.addMoney(owner, defenderValue);
                            this.showMessage(Messages.getString("MUTUAL_DESTRUCTION") + " " + piece + " "
                                + Messages.getString("KILLED"));
                            break;
                        }
                    // Outcome 3: the flag is taken, the attacker moves in and the game ends.
                    case 3:
                        this.showMessage(Messages.getString("YOU_CAPTURED_ENEMY_FLAG"));
                        this.recordCapture(this.sides[owner].removePieceAt(toX, toY, this.offscreenGraphics), owner);
                        this.commitMove();
                        this.game.playSound(2);
                        this.game.getNetworkLoader().sendAttack(this.game.getPlayerIndex(), this.selectedPiece,
                            sentFromX, sentFromY, sentToX, sentToY, piece.getType(), owner, owner, defenderValue);
                        if (this.game.getGameSettings().isRescue()) {
                            this.game.getNetworkLoader().sendEndTurn();
                        }
                        this.gameWindow.addMoney(this.game.getPlayerIndex(), defenderValue);
                        this.game.gameOver();
                        break;
                    default:
                        break;
                }
            }
            this.updateArrows(true);
            // The turn stays with the player only while a rescue is pending.
            this.myTurn = this.rescuing;
            this.selectedPiece = -1;
            this.gameWindow.setMyTurn(this.myTurn);
            moved = true;
        } else {
            if (timedOut) {
                this.postTurnMessage(Messages.getString("TIMEOUT_LOST_YOUR_TURN"), true);
            } else {
                this.postTurnMessage(Messages.getString("ILLEGAL_MOVE"), true);
            }
            if (interactive) {
                this.game.playSound(0);
            }
            moved = false;
        }
        return moved;
    }

    private void commitMove() {
        // Clears the old square, moves the chosen piece to the cursor and writes its index there;
        // the turn ends locally.
        final Piece piece = this.sides[this.game.getPlayerIndex()].pieces[this.selectedPiece];
        this.board.setPieceAt(piece.getX(), piece.getY(), (short) -1);
        piece.setX(this.board.cursorX);
        piece.setY(this.board.cursorY);
        this.board.setPieceAt(piece.getX(), piece.getY(), this.selectedPiece);
        this.sides[this.game.getPlayerIndex()].drawPieces(this.offscreenGraphics);
        this.repaintBoard();
        this.myTurn = false;
    }

    /**
     * The board stores only a piece index, so the owner is the side whose piece of that index
     * stands on the square; e.g. index 5 at (3, 4) belongs to the side whose pieces[5] is at (3,
     * 4).
     */
    private byte ownerAt(final byte x, final byte y) {
        final byte none = -1;
        final short id = this.board.getPieceAt(x, y);
        if (id >= 0) {
            for (byte p = 0; p < this.playerCount; p++) {
                if (this.sides[p].pieces[id].getX() == x && this.sides[p].pieces[id].getY() == y) {
                    return p;
                }
            }
            // An index that no side places on this square also yields -1.
            return none;
        }
        return none;
    }

    /**
     * Compares two history entries in all four coordinates.
     */
    private boolean sameMove(final int i, final int j) {
        return this.movesEqual(this.recentPieceX[i], this.recentCursorX[i], this.recentPieceY[i],
            this.recentCursorY[i], this.recentPieceX[j], this.recentCursorX[j], this.recentPieceY[j],
            this.recentCursorY[j]);
    }

    private boolean inRange(final byte v, final byte min, final byte max) {
        return v <= max && v >= min;
    }

    private boolean isHorizontalMove(final int i) {
        return this.isHorizontal(this.recentPieceX[i], this.recentCursorX[i], this.recentPieceY[i],
            this.recentCursorY[i]);
    }

    /**
     * A move counts as horizontal when the column changes and the row does not.
     */
    private boolean isHorizontal(final byte fromX, final byte toX, final byte fromY, final byte toY) {
        return fromX != toX && fromY == toY;
    }

    private boolean matchesMove(final int i, final byte fromX, final byte toX, final byte fromY, final byte toY) {
        return this.movesEqual(this.recentPieceX[i], this.recentCursorX[i], this.recentPieceY[i],
            this.recentCursorY[i], fromX, toX, fromY, toY);
    }

    private boolean movesEqual(final byte fromX1, final byte toX1, final byte fromY1, final byte toY1,
        final byte fromX2, final byte toX2, final byte fromY2, final byte toY2) {
        return fromX1 == fromX2 && toX1 == toX2 && fromY1 == fromY2 && toY1 == toY2;
    }

    /**
     * Detects a piece repeatedly moving back and forth between the same
     * squares over the recorded moves.
     */
    private boolean isBackAndForth(final Piece piece, final byte x, final byte y) {
        boolean repeated = false;
        boolean samePiece = true;
        // Detection needs all five history entries to be this same piece.
        for (int n = 0; n < this.recentPieces.length && samePiece; n++) {
            if (piece != this.recentPieces[n]) {
                samePiece = false;
            }
        }
        if (samePiece) {
            // Flags the cycle A, B, A, B, A (newest first) followed by another B: entries 0, 2 and
            // 4 match, entries 1 and 3 match, and the new move equals entry 1.
            if (this.sameMove(1, 3) && this.sameMove(0, 2) && this.sameMove(2, 4)
                && this.matchesMove(1, piece.getX(), x, piece.getY(), y)) {
                repeated = true;
            } else if (piece.getType() == 8) {
                boolean consistent = true;
                boolean horizontal = false;
                for (int n = 0; n < this.recentPieces.length && consistent; n++) {
                    if (n == 0) {
                        horizontal = this.isHorizontalMove(n);
                    } else {
                        consistent = horizontal == this.isHorizontalMove(n);
                    }
                }
                if (consistent && this.isHorizontal(piece.getX(), x, piece.getY(), y) == horizontal
                    && this.sameMove(1, 3) && this.sameMove(0, 2)
                    && this.matchesMove(1, piece.getX(), x, piece.getY(), y)) {
                    final byte minX = (byte) Math.min(this.recentCursorX[4], this.recentPieceX[4]);
                    final byte maxX = (byte) Math.max(this.recentCursorX[4], this.recentPieceX[4]);
                    final byte minY = (byte) Math.min(this.recentCursorY[4], this.recentPieceY[4]);
                    final byte maxY = (byte) Math.max(this.recentCursorY[4], this.recentPieceY[4]);
                    repeated = this.inRange(x, minX, maxX) && this.inRange(y, minY, maxY);
                }
            }
        }
        if (repeated) {
            this.postTurnMessage(Messages.getString("ILLEGAL_BACK_AND_FORTH"), true);
            // After the message, the calling thread pauses for 750 ms.
            try {
                Thread.sleep(750L);
            } catch (InterruptedException e) {
                System.out.println(e);
            }
        }
        return repeated;
    }

    /**
     * Checks the squares in the piece's column between it and the cursor. Without range attack the
     * destination is included, so it must be empty; e.g. from row 6 to row 2 rows 2 to 5 are
     * checked, and with range attack only rows 3 to 5.
     */
    protected boolean isVerticalPathBlocked(final Piece piece) {
        boolean blocked = false;
        byte start;
        byte end;
        if (piece.getY() > this.board.cursorY) {
            start = (byte) (this.game.getGameSettings().isRangeAttack() ? this.board.cursorY + 1
                : (int) this.board.cursorY);
            end = (byte) (piece.getY() - 1);
        } else {
            start = (byte) (piece.getY() + 1);
            end = (byte) (this.game.getGameSettings().isRangeAttack() ? this.board.cursorY - 1
                : (int) this.board.cursorY);
        }
        for (byte row = start; row <= end && !blocked; row++) {
            if (this.board.getPieceAt(piece.getX(), row) != -1) {
                blocked = true;
            }
        }
        return blocked;
    }

    /**
     * Same scan along the piece's row, with the destination checked unless range attack is on.
     */
    protected boolean isHorizontalPathBlocked(final Piece piece) {
        boolean blocked = false;
        byte start;
        byte end;
        if (piece.getX() > this.board.cursorX) {
            start = (byte) (this.game.getGameSettings().isRangeAttack() ? this.board.cursorX + 1
                : (int) this.board.cursorX);
            end = (byte) (piece.getX() - 1);
        } else {
            start = (byte) (piece.getX() + 1);
            end = (byte) (this.game.getGameSettings().isRangeAttack() ? this.board.cursorX - 1
                : (int) this.board.cursorX);
        }
        for (byte col = start; col <= end && !blocked; col++) {
            if (this.board.getPieceAt(col, piece.getY()) != -1) {
                blocked = true;
            }
        }
        return blocked;
    }

    protected boolean isLegalMove(final int target, final Piece piece) {
        boolean legal = false;
        // Target -2 is never legal, and a back-and-forth repeat is rejected before any distance
        // check.
        if (-2 != target && !this.isBackAndForth(piece, this.board.cursorX, this.board.cursorY)) {
            final int dx = Math.abs(this.board.cursorX - piece.getX());
            final int dy = Math.abs(this.board.cursorY - piece.getY());
            // Short-move rules apply to every piece except type 8 when long moves are off, and to
            // any one-square step; e.g. type 8 going from (2, 3) to (2, 7) skips them and needs a
            // clear straight path.
            if (!this.game.getGameSettings().isLongMovesAllowed() && piece.getType() != 8 || dx <= 1 && dy <= 1) {
                // A movable flag may only step one square onto an empty square.
                if (this.game.getGameSettings().isMovableFlag() && piece.getType() == 11 && dx + dy == 1) {
                    legal = target == -1;
                } else if (this.game.getGameSettings().isTwoSquareMoves() && piece.getType() == 4
                    && 2 == dx + dy) {
                    boolean blocked;
                    if (2 == dx && 0 == dy) {
                        blocked = this.isHorizontalPathBlocked(piece);
                    } else if (2 == dy && 0 == dx) {
                        blocked = this.isVerticalPathBlocked(piece);
                    } else {
                        blocked = -1 != this.board.getPieceAt(this.board.cursorX, piece.getY())
                            && -1 != this.board.getPieceAt(piece.getX(), this.board.cursorY);
                    }
                    legal = !blocked;
                } else {
                    // Every other short move must be exactly one orthogonal step.
                    legal = dx == 1 && dy == 0 || dy == 1 && dx == 0;
                }
            } else if (dx > 0 && dy == 0 || dx == 0 && dy > 0) {
                legal = dx == 0 ? !this.isVerticalPathBlocked(piece) : !this.isHorizontalPathBlocked(piece);
            }
            if (legal) {
                this.recordMove(piece);
            }
        }
        return legal;
    }

    /**
     * Shifts each history array one place toward the end, dropping entry 4, and stores the piece,
     * its current square and the board cursor as entry 0.
     */
    protected void recordMove(final Piece piece) {
        for (int i = this.recentPieces.length - 1; i > 0; i--) {
            this.recentPieces[i] = this.recentPieces[i - 1];
        }
        this.recentPieces[0] = piece;
        for (int i = this.recentPieceX.length - 1; i > 0; i--) {
            this.recentPieceX[i] = this.recentPieceX[i - 1];
        }
        this.recentPieceX[0] = piece.getX();
        for (int i = this.recentPieceY.length - 1; i > 0; i--) {
            this.recentPieceY[i] = this.recentPieceY[i - 1];
        }
        this.recentPieceY[0] = piece.getY();
        for (int i = this.recentCursorX.length - 1; i > 0; i--) {
            this.recentCursorX[i] = this.recentCursorX[i - 1];
        }
        this.recentCursorX[0] = this.board.cursorX;
        for (int i = this.recentCursorY.length - 1; i > 0; i--) {
            this.recentCursorY[i] = this.recentCursorY[i - 1];
        }
        this.recentCursorY[0] = this.board.cursorY;
    }

    void onPiecePurchased(final MoveMessage msg) {
        // The buyer already placed the piece locally, so only other players' purchases are added
        // here; the cost is deducted from the buyer's money for everyone.
        if (msg.getPlayer() != this.game.getPlayerIndex()) {
            synchronized (this.game.boardLock) {
                this.addPiece(msg.getPlayer(), msg.getPieceType(), this.mirrorForViewer((byte) 1, msg.getX()),
                    this.mirrorForViewer((byte) 2, msg.getY()), true);
            }
            this.game.playSound(1);
        }
        this.gameWindow.addMoney(msg.getPlayer(), 0 - msg.getValue());
        this.showMessage("A " + Piece.typeName(msg.getPieceType()) + " has been purchased.");
    }

    void onPieceRescued(final MoveMessage msg) {
        // As with purchases, only other players' rescues are added, mirrored into this viewer's
        // orientation.
        if (msg.getPlayer() != this.game.getPlayerIndex()) {
            synchronized (this.game.boardLock) {
                this.addPiece(msg.getPlayer(), msg.getPieceType(), this.mirrorForViewer((byte) 1, msg.getX()),
                    this.mirrorForViewer((byte) 2, msg.getY()), true);
            }
            this.game.playSound(1);
        }
        this.showMessage("A " + Piece.typeName(msg.getPieceType()) + " has been rescued.");
    }

    /**
     * Applies a move message from the network under the board lock; coordinates arrive unrotated
     * and are mirrored for this viewer.
     */
    void applyMove(final MoveMessage msg) {
        this.turnCount++;
        // Every 60 applied turns the game is asked to collect garbage.
        if (0 == this.turnCount % 60) {
            this.game.collectGarbage();
        }
        Piece mover = null;
        Piece defender = null;
        Piece loser = null;
        if (DebugFlags.enabled) {
            ClientApplet.log(msg.toString());
        }
        synchronized (this.game.boardLock) {
            ClientApplet.log("MOVE PIECE");
            final byte targetX = this.mirrorForViewer((byte) 1, msg.getTargetX());
            final byte targetY = this.mirrorForViewer((byte) 2, msg.getTargetY());
            final byte posX = this.mirrorForViewer((byte) 1, msg.getX());
            final byte posY = this.mirrorForViewer((byte) 2, msg.getY());
            short id;
            // A local player's own move was already applied by commitMove, so its start square is
            // empty and the piece id comes from the message; other moves look the piece up at the
            // start square.
            if (!this.game.isWatching() && msg.getPlayer() == this.game.getPlayerIndex()) {
                id = (short) msg.getPieceId();
            } else {
                id = this.board.getPieceAt(posX, posY);
            }
            if (id >= 0) {
                mover = this.sides[msg.getPlayer()].pieces[id];
                ClientApplet.log("Piece ID: " + id);
                msg.setPieceId((byte) id);
            } else {
                ClientApplet.log("unknown piece at " + posX + "," + posY);
                ClientApplet.log("derived id: " + id + "   plnum: " + msg.getPlayer());
                // An unknown piece is logged and the message is dropped, though the turn count has
                // already gone up.
                return;
            }
            if (this.game.isWatching()) {
                // A watcher's message is cleared three turns after it was set, e.g. set at turn 10
                // and cleared from turn 13.
                if (this.turnCount >= this.turnOfLastMessage + 3) {
                    this.postTurnMessage("", false);
                }
                if (77 == msg.getCode()) {
                    this.game.playSound(6);
                }
            }
            switch (msg.getCode()) {
                // Codes 74 and 75 carry a fight; the loser is the defender, the mover, or both
                // (loser -1) when neither side won.
                case 74:
                case 75:
                    {
                        final short defenderId = this.board.getPieceAt(targetX, targetY);
                        if (defenderId >= 0) {
                            defender = this.sides[msg.getDefender()].pieces[defenderId];
                        }
                        final byte loserSide = msg.getLoser();
                        if (msg.getDefender() == msg.getLoser()) {
                            loser = defender;
                        } else if (msg.getPlayer() == msg.getLoser()) {
                            loser = mover;
                        } else if (msg.getLoser() == -1) {
                            loser = mover;
                        }
                        // For other players' fights the animator shows the loser dying; with no
                        // winner the mover dies and the defender is removed.
                        if (msg.getPlayer() != this.game.getPlayerIndex() && loser != null) {
                            if (msg.getLoser() != -1) {
                                this.animator.showDeath(this.sides[loserSide], targetX, targetY, loser.getType());
                                break;
                            }
                            this.animator.showDeath(this.sides[msg.getPlayer()], targetX, targetY, mover.getType());
                            if (defender != null) {
                                this.animator.showRemoval(this.sides[msg.getDefender()], targetX, targetY,
                                    defender.getType());
                            }
                        }
                        break;
                    }
                default:
                    break;
            }
            mover.markMoved();
            // A watcher records player 0's moves in the history, then replaces the destination,
            // since recordMove took it from the board cursor.
            if (this.game.isWatching() && msg.getPlayer() == 0) {
                this.recordMove(mover);
                this.recentCursorX[0] = targetX;
                this.recentCursorY[0] = targetY;
            }
            // Players record every applied move for the opponent arrow, and watchers record player
            // 1's moves.
            if (!this.game.isWatching() || this.game.isWatching() && msg.getPlayer() == 1) {
                this.lastToX = posX;
                this.lastToY = posY;
                this.lastFromX = targetX;
                this.lastFromY = targetY;
            }
            if (this.game.isWatching()) {
                this.updateArrows(true);
            }
            // Only other players' moves change the board here, because local moves were applied
            // when made.
            if (msg.getPlayer() != this.game.getPlayerIndex()) {
                // The highlight from a previous fight is cleared when the next move arrives.
                if (this.pendingPos >= 0) {
                    this.drawPendingPiece(false);
                    this.pendingPos = -1;
                }
                final short targetId = this.board.getPieceAt(targetX, targetY);
                switch (msg.getCode()) {
                    // Code 74 is an attack on a type 10 piece: the mover is removed from its start
                    // square, and the bomb is removed if single use or otherwise revealed.
                    case 74:
                        this.game.playSound(5);
                        if (this.game.isWatching()) {
                            this.showMessage(new StringBuilder().append(this.game.getPlayerName((short) msg.getLoser()))
                                .append("'s").append(" ").append(loser).append(" ")
                                .append(Messages.getString("WAS_BLOWN_UP")).toString());
                        } else {
                            this.showMessage(Messages.getString("AN_ENEMY") + " "
                                + this.sides[msg.getPlayer()].pieces[msg.getPieceId()] + " "
                                + Messages.getString("WAS_BLOWN_UP"));
                        }
                        if (this.game.getGameSettings().isBountyEnabled()) {
                            this.gameWindow.addMoney(msg.getDefender(), msg.getValue());
                        }
                        this.recordCapture(this.sides[msg.getPlayer()].removePieceAt(posX, posY,
                            this.offscreenGraphics), msg.getPlayer());
                        if (this.game.getGameSettings().isBombSingleUse()) {
                            this.gameWindow.addMoney(msg.getPlayer(), msg.getValue());
                            this.recordCapture(this.sides[msg.getDefender()].removePieceAt(targetX, targetY,
                                this.offscreenGraphics), msg.getDefender());
                            this.board.setPieceAt(targetX, targetY, (short) -1);
                            this.animator.showRemoval(this.sides[msg.getDefender()], targetX, targetY, (byte) 10);
                        } else if (!this.game.getGameSettings().isHidden()) {
                            this.sides[msg.getDefender()].pieces[targetId].reveal();
                            this.sides[msg.getDefender()].drawPieces(this.offscreenGraphics);
                        }
                        if (this.game.getGameSettings().isBombBlast()) {
                            this.explode(targetX, targetY, msg.getPlayer(), false);
                        }
                        this.board.setPieceAt(posX, posY, (short) -1);
                        break;
                    // Code 75 is an ordinary attack, handled in three cases: the local player lost
                    // the defender, the mover lost, or both died.
                    case 75:
                        this.game.playSound(11);
                        if (msg.getLoser() != -1 && msg.getLoser() == this.game.getPlayerIndex()) {
                            this.game.playSound(7);
                            if (!this.game.getGameSettings().isHidden()) {
                                this.pendingPos = (short) (msg.getPlayer() * 40 + msg.getPieceId());
                                this.drawPendingPiece(true);
                                this.setActivePiece(this.pieceForPosition(this.pendingPos));
                                this.showMessage(Messages.getString("AN_ENEMY") + " " + mover + " "
                                    + Messages.getString("KILLED_YOUR") + " " + loser + ".");
                            } else {
                                this.showMessage(Messages.getString("AN_ENEMY") + " "
                                    + Messages.getString("KILLED_YOUR") + " " + loser + ".");
                            }
                            // Losing one's type 11 piece ends the game, and the loss is sent to
                            // the network.
                            if (11 == this.sides[this.game.getPlayerIndex()].pieces[targetId].getType()
                                && !this.game.isWatching()) {
                                this.game.gameOver();
                                this.game.getNetworkLoader().sendFlagLost();
                            }
                        }
                        // When the mover lost, it is removed at its start and the defender stays
                        // and is revealed.
                        if (msg.getLoser() == msg.getPlayer()) {
                            this.recordCapture(this.sides[msg.getLoser()].removePieceAt(posX, posY,
                                this.offscreenGraphics), msg.getLoser());
                            final Piece winner = this.sides[msg.getDefender()].pieces[targetId];
                            if (!this.game.getGameSettings().isHidden()) {
                                winner.reveal();
                                this.sides[msg.getDefender()].drawPieces(this.offscreenGraphics);
                            }
                            if (msg.getDefender() != this.game.getPlayerIndex()) {
                                this.showMessage(new StringBuilder()
                                    .append(this.game.getPlayerName((short) msg.getLoser())).append(" ")
                                    .append("lost a").append(" ").append(loser).toString());
                            } else {
                                this.showMessage(Messages.getString("YOUR") + " " + winner + " "
                                    + Messages.getString("KILLED") + " "
                                    + Messages.getString("AN_ENEMY") + " " + loser);
                            }
                            if (this.game.getGameSettings().isBountyEnabled()) {
                                this.gameWindow.addMoney(msg.getDefender(), msg.getValue());
                            }
                            break;
                        }
                        // With no winner, both pieces are removed and both sides receive the
                        // bounty value.
                        if (msg.getLoser() == -1) {
                            if (msg.getDefender() == this.game.getPlayerIndex()) {
                                this.showMessage(Messages.getString("MUTUAL_DESTRUCTION") + " "
                                    + this.sides[this.game.getPlayerIndex()].pieces[targetId] + " "
                                    + Messages.getString("KILLED"));
                            } else if (this.game.isWatching()) {
                                this.showMessage(Messages.getString("MUTUAL_DESTRUCTION") + " " + mover + " "
                                    + Messages.getString("KILLED"));
                            }
                            if (this.game.getGameSettings().isBountyEnabled()) {
                                this.gameWindow.addMoney(msg.getPlayer(), msg.getValue());
                                this.gameWindow.addMoney(msg.getDefender(), msg.getValue());
                            }
                            this.sides[msg.getPlayer()].removePieceAt(posX, posY, this.offscreenGraphics);
                            this.recordCapture(this.sides[msg.getDefender()].removePieceAt(targetX, targetY,
                                this.offscreenGraphics), msg.getDefender());
                            break;
                        }
                        // Otherwise the defender is removed and the mover takes its square,
                        // revealed unless pieces are hidden.
                        this.recordCapture(this.sides[msg.getLoser()].removePieceAt(targetX, targetY,
                            this.offscreenGraphics), msg.getLoser());
                        if (this.game.getGameSettings().isBountyEnabled()) {
                            this.gameWindow.addMoney(msg.getPlayer(), msg.getValue());
                        }
                        if (this.game.isWatching()) {
                            this.showMessage(new StringBuilder().append(this.game.getPlayerName((short) msg.getLoser()))
                                .append(" ").append("lost a").append(" ").append(loser).toString());
                        }
                        this.board.setPieceAt(posX, posY, (short) -1);
                        mover.setX(targetX);
                        mover.setY(targetY);
                        if (!this.game.getGameSettings().isHidden()) {
                            mover.reveal();
                        }
                        this.board.setPieceAt(targetX, targetY, (short) msg.getPieceId());
                        this.sides[msg.getPlayer()].drawPieces(this.offscreenGraphics);
                        break;
                    // Code 77 is a plain move: the piece's index moves from the start square to
                    // the destination.
                    case 77:
                        this.board.setPieceAt(posX, posY, (short) -1);
                        mover.setX(targetX);
                        mover.setY(targetY);
                        this.board.setPieceAt(targetX, targetY, (short) msg.getPieceId());
                        this.sides[msg.getPlayer()].drawPieces(this.offscreenGraphics);
                        break;
                    default:
                        break;
                }
                this.updateArrows(false);
                this.updateCounters(false);
                boolean animating = false;
                // Watchers with animation on, and display mode not 1, see fights animated, except
                // when the loser is type 11; in all other cases the board is repainted directly.
                if (this.game.isAnimated() && this.game.isWatching() && this.game.getDisplayMode() != 1) {
                    switch (msg.getCode()) {
                        case 74:
                        case 75:
                            if (loser != null && loser.getType() != 11) {
                                this.animator.animate(false);
                                animating = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (!animating) {
                    repaint();
                }
            }
            ClientApplet.log("MOVE PIECE DONE");
        }
    }

    void setMarkSeen(final boolean show) {
        // Applies the setting to every existing side and redraws its pieces.
        for (int i = 0; i < this.sides.length; i++) {
            if (this.sides[i] != null) {
                this.sides[i].setShowSeen(show);
                this.sides[i].drawPieces(this.offscreenGraphics);
            }
        }
        this.repaintBoard();
    }

    void setMarkMoved(final boolean show) {
        for (int i = 0; i < this.sides.length; i++) {
            if (this.sides[i] != null) {
                this.sides[i].setShowMoved(show);
                this.sides[i].drawPieces(this.offscreenGraphics);
            }
        }
        this.repaintBoard();
    }

    /**
     * Decodes a position stored as player * 40 + piece index.
     */
    private Piece pieceForPosition(final short pos) {
        Piece piece = null;
        // Splits the code back into side and index, e.g. 47 gives side 1 and index 7; a negative
        // code or missing side yields null.
        final byte player = (byte) (pos / 40);
        final short index = (short) (pos - player * 40);
        if (pos >= 0 && player >= 0 && player < this.sides.length && this.sides[player] != null) {
            piece = this.sides[player].getPiece(index);
        }
        return piece;
    }

    void drawPendingPiece(final boolean on) {
        // Same decoding as pieceForPosition; pendingPos -1 gives side 0 and index -1, but nothing
        // is done unless pendingPos is at least 0.
        final byte player = (byte) (this.pendingPos / 40);
        final short index = (short) (this.pendingPos - player * 40);
        if (this.pendingPos >= 0 && this.sides[player] != null) {
            this.sides[player].highlightPiece(on, index, this.offscreenGraphics);
            if (!this.painting) {
                this.repaintBoard();
            }
        }
    }

    void addPiece(final byte player, final byte type, final byte x, final byte y, final boolean visible) {
        this.sides[player].placePiece(type, x, y, visible, this.offscreenGraphics);
        this.repaintBoard();
    }

    /**
     * A side can move when, for some type it may move (below 10, or 10 or 11 when the settings
     * allow), its counts entry differs from that type's start count.
     */
    boolean hasMovablePieces(final byte player) {
        boolean movable = false;
        if (player >= 0 && player < this.sides.length && this.sides[player] != null) {
            for (byte type = 0; type <= 11 && !movable; type++) {
                if (this.sides[player].counts[type] != this.sides[player].getStartCount(type)
                    && (type < 10 || type == 10 && this.game.getGameSettings().isMovableBombs()
                        || type == 11 && this.game.getGameSettings().isMovableFlag())) {
                    movable = true;
                }
            }
        }
        return movable;
    }

    boolean opponentsCanMove() {
        boolean movable = false;
        // Stops at the first other side found able to move.
        for (byte p = 0; p < this.sides.length && !movable; p++) {
            if (p != this.game.getPlayerIndex() && this.sides[p] != null) {
                movable = this.hasMovablePieces(p);
            }
        }
        return movable;
    }

    /**
     * Removes the movable pieces on the squares next to an exploding bomb.
     */
    private void explode(final byte x, final byte y, final byte player, final boolean notify) {
        // With d of -1 and +1 the loop reaches the four orthogonal neighbours: left and right in
        // the row, above and below in the column.
        for (int d = -1; d <= 1; d += 2) {
            final byte nx = (byte) (x + d);
            final byte ny = (byte) (y + d);
            final byte rowOwner = this.ownerAt(nx, y);
            if (rowOwner >= 0) {
                final short rowId = this.board.getPieceAt(nx, y);
                // Only types below 10 are removed, so bombs and type 11 pieces next to the blast
                // remain.
                if (rowId >= 0 && this.sides[rowOwner].pieces[rowId].getType() < 10) {
                    this.sides[rowOwner].removePieceAt(nx, y, this.offscreenGraphics);
                    this.board.setPieceAt(nx, y, (short) -1);
                    // Row neighbours are also sent as destroyed when notify is set, with a bounty
                    // only for other players' pieces; column neighbours are removed locally.
                    if (notify) {
                        final Piece victim = this.sides[rowOwner].pieces[rowId];
                        byte value = 0;
                        if (this.game.getGameSettings().isBountyEnabled() && rowOwner != this.game.getPlayerIndex()) {
                            value = victim.getValue();
                        }
                        this.game.getNetworkLoader().sendPieceDestroyed(rowOwner, this.mirrorForViewer((byte) 1, nx),
                            this.mirrorForViewer((byte) 2, y), victim.getType(), player,
                            value);
                    }
                }
            }
            final byte columnOwner = this.ownerAt(x, ny);
            if (columnOwner >= 0) {
                final short columnId = this.board.getPieceAt(x, ny);
                if (columnId >= 0 && this.sides[columnOwner].pieces[columnId].getType() < 10) {
                    this.sides[columnOwner].removePieceAt(x, ny, this.offscreenGraphics);
                    this.board.setPieceAt(x, ny, (short) -1);
                }
            }
        }
        this.repaintBoard();
    }

    void randomSetup() {
        // The board is drawn again first, covering the old placement before the side arranges its
        // pieces.
        this.board.draw(this.offscreenGraphics);
        this.sides[this.game.getPlayerIndex()].randomSetup(this.offscreenGraphics);
        this.drawPieces();
        this.repaintBoard();
    }

    void flipSetup(final boolean horizontal) {
        this.board.draw(this.offscreenGraphics);
        // Mirrors the local setup, passing 1 for a horizontal flip and 2 for a vertical one.
        this.sides[this.game.getPlayerIndex()].mirrorSetup(horizontal ? 1 : 2, this.offscreenGraphics);
        this.drawPieces();
        this.repaintBoard();
    }

    Army[] getSides() {
        return this.sides;
    }

    /** Redraws the pieces of every side (after a break). */
    void redrawPieces() {
        this.drawPieces();
        this.repaintBoard();
    }

    void setGameWindow(final GameChatFrame window) {
        this.gameWindow = window;
    }

    private void createBoard(final byte boardStyle) {
        // Uses the same origin (250, 32) that setSides gives each army, so squares and pieces line
        // up.
        this.board = new GameBoard(250, 32);
        this.board.setSide(boardStyle);
        this.board.checkSquare((byte) 8, (byte) 8, true);
        this.repaintBoard();
    }

    private void initRescuePool() {
        // The pool is created once and reset for later games.
        if (this.game.getGameSettings().isRescue()) {
            if (this.rescuePool == null) {
                this.rescuePool = new PieceQueue(this.game.getPlayerIndex(),
                    (byte) this.game.getGameSettings().getMode());
            } else {
                this.rescuePool.reset(this.game.getPlayerIndex(), (byte) this.game.getGameSettings().getMode());
            }
        }
    }

    /**
     * Creates one army per player at the board's origin; playerCount must be at least 1, since
     * sides[0] sizes the arrows.
     */
    void setSides(final byte layout) {
        this.initRescuePool();
        for (byte p = 0; p < this.playerCount; p++) {
            this.sides[p] = new PlayerArmy(250, 32, p, this.game, layout, this, this.baseFont);
        }
        final int width = this.sides[0].x;
        final int height = this.sides[0].y;
        // A watcher's own arrow is red and the opponent's blue; a player's own arrow is red as
        // player 0 and blue otherwise.
        if (this.game.isWatching()) {
            this.ownIndicator = new Arrow(width, height, Color.red, Color.black);
            this.opponentIndicator = new Arrow(width, height, Army.BLUE, Color.black);
        } else {
            this.ownIndicator = new Arrow(width, height,
                this.game.getPlayerIndex() == 0 ? Color.red : Army.BLUE, Color.black);
            this.opponentIndicator = new Arrow(width, height,
                this.game.getPlayerIndex() == 0 ? Army.BLUE : Color.red, Color.black);
        }
    }

    boolean isBuying() {
        return this.buying;
    }

    void setBuying(final boolean b) {
        this.buying = b;
    }

    boolean isRescuing() {
        return this.rescuing;
    }
}
