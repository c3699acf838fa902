/*
 * Holds one side's pieces and draws both its board pieces and a three-by-four tray of unplaced
 * pieces grouped by rank. A piece on the board has its array index stored in the shared board
 * grid, while a tray piece is flagged off-board with x set to -(rank+1), and counts tracks how
 * many of each rank sit in the tray. Placement, removal and the bulk setups (random, mirror, flip,
 * loaded) keep the grid, piece coordinates and counts in step, then repaint through drawBackground
 * and drawPieces. applySetup turns placements back into viewer-independent coordinates and sends
 * them through the network loader, and subclasses supply rotation and the coordinate transforms.
 */
package game;

import com.belmerex.util.Messages;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

public abstract class Army
{

	private final Random random;
	private Image image;
	/**
	 * Tray cell under the mouse; the rank index is hoverCol + hoverRow * 3, with columns 0..2 and
	 * rows 0..3.
	 */
	private int hoverCol = 0;
	private int hoverRow = 0;
	private byte previousSelection;
	private boolean showSeen;
	private boolean showMoved;

	/**
	 * Indexed by game index, which is also the value stored in the board grid; initPieces fills it
	 * in rank order.
	 */
	Piece[] pieces;

	/**
	 * Screen origin of the board; cellX and cellY add 49-pixel columns and 50-pixel rows to it.
	 */
	int x, y;
	/**
	 * Screen origin of the tray grid, whose cells are 67 pixels wide and 53 high.
	 */
	int gridX, gridY;
	public int getLabelX() { return offX; }

	public int getLabelY() { return offY; }

	/**
	 * Screen position of the 211 by 222 tray image; drawBackground blits it here and
	 * handleTrayMouse hit-tests against it.
	 */
	private int offX, offY;

	final ClientApplet app;
	private Font font = null;
	final BoardPanel board;
	Color color;
	byte side;
	private byte selectedIndex = -1;
	/**
	 * Pieces of each rank still in the tray, indexed by rank 0..11; placing with counting lowers
	 * an entry and removal raises it.
	 */
	byte[] counts = new byte[12];
	byte setupIndex;
	int boundsX, boundsY, boundsWidth, boundsHeight;
	/**
	 * Inclusive bounds of this side's placement zone, used by canPlaceAt, clearBoardGrid,
	 * randomSetup and mirrorSetup.
	 */
	byte maxX, minX, maxY, minY;

	byte filterX, filterY;
	static final Color BLUE = new Color(100, 100, 255);

	public void setOffset(int x, int y)
	{ offX = x; offY = y; }

	/**
	 * A negative filter accepts every value on that axis, so with filterX -1 and filterY 3 any
	 * cell in row 3 matches.
	 */
	boolean isInHomeZone(byte x, byte y) {
		return (x == filterX || filterX < 0) && (y == filterY || filterY < 0);
	}

	public static byte getDefaultImageSet() 		{
		return ClientApplet.isFlagEnabled() ? (byte) 1 : (byte) 0;
	}

	protected static int getDefaultBoardStyle() 		{
		return ClientApplet.isFlagEnabled() ? 1 : 0;
	}

	/**
	 * The tray image is created before initPieces, which sets setupIndex and the starting counts
	 * for the mode.
	 */
	Army(int x, int y, byte side, ClientApplet app, byte modeIndex, BoardPanel board, Font font)
	{

		this.x = x;
		this.y = y;

		this.side = side;
		this.app = app;
		this.board = board;
		showSeen = false;
		showMoved = false;
		random = new Random(System.currentTimeMillis());
		this.font = font;
		image = app.createImage(211, 222);
		initPieces(modeIndex);

	}

	byte getSelectedType() {
		return selectedIndex;
	}

	void clearSelection() {
		selectedIndex = -1;	// clear selection
	}

	void setShowSeen(boolean b) {
		showSeen = b;
	}

	void setShowMoved(boolean b) {
		showMoved = b;
	}

	abstract void layoutForRotation();

	abstract byte transformCoord(byte axis, byte x, byte y);

	abstract byte transformCoordInverse(byte axis, byte x, byte y);

	/**
	 * Returns true only when the point falls inside the tray rectangle, after passing it on to
	 * handleTrayClick.
	 */
	boolean handleTrayMouse(int x, int y, int clickType, Graphics g)
	{
		if (x >= offX && x < offX + 211 && y >= offY && y < offY + 222) {
			handleTrayClick(x, y, clickType, g);
			return true;
		}
		return false;
	}

	Piece getPiece(int counterIndex) {
		return pieces[counterIndex];
	}

	/**
	 * With showContent the face frame, the coloured marker and the rank label are drawn; otherwise
	 * the side's back image hides the rank.
	 */
	void highlightPiece(boolean showContent, int index, Graphics g)	{

		final Piece counter = pieces[index];
		final int x = cellX(counter.getX());
		final int y = cellY(counter.getY());        

		if (showContent) {

			g.drawImage(app.frameImages[counter.getType()], x, y, app);
			drawMarker(g, x, y, color);
			drawRankLabel(g, counter, x, y);

		} else {
			g.drawImage(app.sideImages[side], x, y, app);
		}               

	}

	/**
	 * Overwrites the slot; an off-board piece is expected to carry x = -(rank+1) and y 0, as
	 * initPieces passes.
	 */
	void addPiece(final int gameIndex, final byte x, final byte y, final byte rank, final boolean offBoard)
	{
		pieces[gameIndex] = new Piece(rank, x, y);
		pieces[gameIndex].setOffBoard(offBoard);
	}

	/**
	 * Takes the first piece of the same type that placeAt accepts, which means a tray piece, and
	 * copies its moved and revealed marks; returns false when no piece of that type is left in the
	 * tray.
	 */
	boolean restorePiece(final Piece source, final Graphics g) {

		boolean result = false;

		for (short i = 0; i < pieces.length && !result; ++i) {

			if (pieces[i].getType() == source.getType()) {
				result = placeAt(i, source.getX(), source.getY(), true, g);
				if (result) {
					if (source.isMoved()) pieces[i].markMoved();
					if (source.isRevealed()) pieces[i].reveal();
				}
			}
		}

		return result;
	}

	/**
	 * The loop ends at the first successful placement, so only one tray piece of the rank moves;
	 * with applyCounting false the counts and tray image stay untouched, and a null context paints
	 * nothing.
	 */
	boolean placePiece(final byte rank, final byte x, final byte y, final boolean applyCounting, final Graphics context) {

		boolean result = false;

		for (short i = 0; i < pieces.length && !result; ++i) {
			if (pieces[i].getType() == rank) {
				result = placeAt(i, x, y, applyCounting, context);
			}
		}

		return result;
	}

	/**
	 * Fails when the piece is already on the board, which is how the callers skip pieces of a rank
	 * that are already placed.
	 */
	private boolean placeAt(final short index, final byte x, final byte y, final boolean applyCounting, final Graphics context)	{

		boolean result = false;

		if (pieces[index].isOffBoard()) {

			if (applyCounting) counts[pieces[index].getType()]--;
			pieces[index].setOffBoard(false);
			pieces[index].setX(x);
			pieces[index].setY(y);
			board.getBoard().setPieceAt(x, y, index);

			if (applyCounting) drawBackground(context);
			paintPiece(context, index);
			result = true;

		}

		return result;

	}

	Piece removePiece (final Piece src, final Graphics context)
	{ return removePieceAt(src.getX(), src.getY(), context); }

	/**
	 * Returns null when the cell is empty (grid value below zero) or the piece there is already
	 * off-board; a null context updates state without repainting the tray.
	 */
	Piece removePieceAt(final byte x, final byte y, final Graphics context)
	{

		final short index = board.getBoard().getPieceAt(x, y);
		Piece result = null;

		if (index >= 0) {

			if (!pieces[index].isOffBoard()) {

				counts[pieces[index].getType()]++;
				pieces[index].setOffBoard(true);
				result = pieces[index];
				// Tray marker coordinate: a rank-3 piece gets x = -4, which paintPiece treats as
				// not on the board.
				pieces[index].setX((byte)-(pieces[index].getType() + 1));
				pieces[index].setY((byte) 0);
				board.getBoard().setPieceAt(x, y, (short) -1);
				if (context != null) drawBackground(context);

			} 

		}

		return result;

	}

	/**
	 * Runs under app.boardLock so the grid is not read while pieces are added; coordinates are
	 * first mirrored to this viewer's orientation, then optionally passed through the subclass
	 * transform.
	 */
	void placeSetup(final GameSetup body, final boolean symmetric)	{

		final Vector pieces = body.getPlacements();

		// transform and place each piece of the setup.

		synchronized (app.boardLock) {

			for (int i = 0; i < pieces.size(); ++i) {

				final Piece piece = (Piece) pieces.elementAt(i);
				byte x = board.mirrorForViewer((byte) 1, piece.getX());
				byte y = board.mirrorForViewer((byte) 2, piece.getY());
				if (symmetric) {
					x = transformCoord((byte) 1, x, y);
					y = transformCoord((byte) 2, x, y);
				}
				placePiece(piece.getType(), x, y, false, null);

			}

		}

		// placePiece was called without counting, so the tray totals are reset here in one pass
		// rather than per piece.
		for (int i = 0; i < 12; counts[i++] = 0) ;    // all pieces placed..zero counts

	}

	/**
	 * Only empties grid cells inside the zone bounds, inclusive; piece coordinates and flags are
	 * left as they are.
	 */
	protected void clearBoardGrid() {

		for (byte i = minX; i <= maxX; ++i) {
			for (byte j = minY; j <= maxY; ++j) {				
				board.getBoard().setPieceAt(i, j, (short) -1);
			}
		}

	}

	void flipPlaced(final int transforms)
	{ flipPlaced(transforms, null); }

	/**
	 * Reflects on a fixed 0..9 range: bit 1 mirrors columns and bit 2 mirrors rows, so transforms
	 * 3 moves (2, 7) to (7, 2). The grid is cleared first so vacated cells do not keep stale
	 * indices, and tray pieces are skipped.
	 */
	protected void flipPlaced(final int transforms, final Graphics g)	{

		// clear out the board. we'll just repopulate it.

		clearBoardGrid();

		short pieceIndex;

		byte maxCol = 9;
		byte maxRow = 9;

		for (pieceIndex = 0; pieceIndex < pieces.length; ++pieceIndex) {
			if (!pieces[pieceIndex].isOffBoard()) {

				final byte col = pieces[pieceIndex].getX();
				final byte row = pieces[pieceIndex].getY();

				// apply the transforms.  no rotation here.

				byte x = col;
				byte y = row;

				if ((transforms & 1) > 0) x = (byte) (maxCol - col);
				if ((transforms & 2) > 0) y = (byte) (maxRow - row);

				pieces[pieceIndex].setX(x);
				pieces[pieceIndex].setY(y);
				board.getBoard().setPieceAt(x, y, pieceIndex);

			}
		}		

		if (g != null) {
			drawPieces(g);
		}

	}

	protected void randomSetup(final Graphics g)
	{

		clearBoardGrid();

		// arrange into a list so we can pull out spot. this guarantees that the spots
		// will only be used once each.

		final ArrayList positions = new ArrayList();

		for (int x = minX; x <= maxX; ++x)
			for (int y = minY; y <= maxY; ++y)
				positions.add(new Point(x, y));

		// update positions

		short pieceIndex;
		boolean redraw = false;

		for (pieceIndex = 0; pieceIndex < pieces.length && positions.size() > 0; ++pieceIndex) {

			final int posIndex = Math.abs(random.nextInt()) % positions.size();
			final Point pos = (Point) positions.get(posIndex);
			positions.remove(posIndex);

			if (!pieces[pieceIndex].isOffBoard()) {

				pieces[pieceIndex].getX();
				pieces[pieceIndex].getY();

			} else {
				// A tray piece is being placed, so the tray image must be redrawn after counts are
				// zeroed.
				redraw = true;
			}

			pieces[pieceIndex].setX((byte) pos.x);
			pieces[pieceIndex].setY((byte) pos.y);
			pieces[pieceIndex].setOffBoard(false);

			board.getBoard().setPieceAt((byte) pos.x, (byte) pos.y, pieceIndex);

		}

		// Every piece handled above is now on the board, so the tray holds nothing.
		for (byte rank = 0; rank <= 11; counts[rank++] = 0) ;

		if (redraw) {
			drawBackground(g);
		}

		drawPieces(g);

	}

	/**
	 * Mirrors within the zone: type 1 flips columns, so with minX 2 and maxX 5 column 3 becomes 5
	 * - 3 + 2 = 4; type 2 flips rows, and any other type keeps positions.
	 */
	protected void mirrorSetup(final int type, final Graphics g)
	{

		clearBoardGrid();

		// - need to reverse their locations.

		short pieceIndex;

		for (pieceIndex = 0; pieceIndex < pieces.length; ++pieceIndex) {

			if (!pieces[pieceIndex].isOffBoard()) {

				// flip them

				final byte col = pieces[pieceIndex].getX();
				final byte row = pieces[pieceIndex].getY();

				final byte col2 = (byte) (1 == type ? maxX - col + minX : col);
				final byte row2 = (byte) (2 == type ? maxY - row + minY : row);

				pieces[pieceIndex].setX(col2);
				pieces[pieceIndex].setY(row2);
				board.getBoard().setPieceAt(col2, row2, pieceIndex);

			}

		}

		drawPieces(g);

	}

	/**
	 * A non-null note marks a saved setup sent as a note with subject, with the symmetric
	 * transform undone; a null note sends an assignment using ax, ay and side. The scan stops at
	 * the first tray piece, and then nothing is sent, a message and sound are shown, and false is
	 * returned.
	 */
	private boolean applySetup(int ax, int ay, String note, String subject)
	{

		// Clears the event line before the outcome is reported.
		board.drawEvent("", false, true);
		boolean incomplete = false;
		final boolean symmetric = (null != note);
		if (null == note) note = "NONE";
		final GameSetup s = new GameSetup(note, setupIndex);
		boolean result = true;

		synchronized (app.boardLock) {

			for (int i = 0; i < pieces.length && !incomplete; ++i) {

				if (pieces[i].isOffBoard()) incomplete = true;
				else {

					// undo the viewer's axis reflection.

					final Piece counter = pieces[i];

					// Undoes the viewer mirroring so the server receives coordinates independent
					// of which side is viewing.
					byte x = board.mirrorForViewer((byte) 1, counter.getX());
					byte y = board.mirrorForViewer((byte) 2, counter.getY());

					// undo the symmetrical transformation if requested.

					if (symmetric) {
						x = transformCoordInverse((byte) 1, x, y);
						y = transformCoordInverse((byte) 2, x, y);
					}

					s.addPlacement(new Piece(counter.getType(), x, y));

				}

			}

		}

		if (!incomplete) {

			if (symmetric) {
				app.getNetworkLoader().sendPieceNote(s, subject);

			} else {
				app.getNetworkLoader().sendAssignment(ax, ay, side, s);
			}

		} else {
			board.postTurnMessage("Setup incomplete.", true);
			app.playSound(0);
			result = false;
		}

		return result;

	}

	/**
	 * Both position arguments are -1 on this path and ignored because the note is non-null.
	 */
	boolean saveSetup(final String note, final String subject) {
		return applySetup(-1, -1, note, subject);
	}

	boolean submitSetup(final int attempt) {
		return setupAt(-1, attempt);
	}

	/**
	 * p_pos and attempt travel as the ax and ay of the assignment message.
	 */
	boolean setupAt(final int p_pos, final int attempt) {
		return applySetup(p_pos, attempt, null, null);
	}

	/**
	 * Stops at the first off-board piece found.
	 */
	boolean hasUnplacedPieces()	{

		boolean incomplete = false;

		for (int i = 0; i < pieces.length && !incomplete; ++i) {
			incomplete = pieces[i].isOffBoard();
		}

		return incomplete;

	}

	/**
	 * Passes a null context, so counts rise but nothing is repainted; the caller must redraw the
	 * tray and board.
	 */
	void returnAllToTray() {
		for (int i = 0; i < pieces.length; removePiece(pieces[i++], null)) ;
	}

	/**
	 * Redraws the hover bounds in the army colour, which is also the tray fill colour, so any
	 * outline there blends into the background.
	 */
	void clearHover(final Graphics g) {
		if (g != null) {
			g.setColor(color);
			g.drawRect(boundsX, boundsY, boundsWidth, boundsHeight);
		}
	}

	void drawRankLabel(final Graphics g, final Piece counter, final int x, final int y)	{

		// Board style 2 and ranks 10 and 11 get no text label.
		if (2 != app.getBoardStyle() && counter.getType() < 10) {
			g.setColor(Color.black);
			g.drawString(counter.getSymbol(app.getBoardStyle()), x + 3, y + 12);
		}

	}

	/**
	 * Offset inside the tray image, since offX is subtracted; rank 7 sits at column 1 and row 2,
	 * giving gridX + 72 - offX.
	 */
	int pixelX(final byte rank) {
		return gridX + 5 + rank % 3 * 67 - offX;
	}

	int pixelY(final byte rank) {
		return gridY + 5 + rank / 3 * 53 - offY;
	}

	/**
	 * Renders the whole tray into the offscreen image, then copies it to the screen in one draw; a
	 * null Graphics does nothing.
	 */
	void drawBackground(final Graphics g)	{

		if (g != null) {

			final Graphics scratchpad = image.getGraphics();
			scratchpad.setColor(color);
			scratchpad.fillRect(0, 0, 211, 222);

			// The selection box is drawn only while the selected rank still has pieces in the
			// tray.
			if (selectedIndex >= 0 && counts[selectedIndex] > 0) {

				final int selectedRow = selectedIndex / 3;
				final int selectedCol = selectedIndex - selectedRow * 3;
				scratchpad.setColor(Color.white);
				scratchpad.drawRect(gridX - offX + 3 + selectedCol * 67, gridY - offY + 3 + selectedRow * 53, 51, 52);

			}

			// Mode 0 shows the tray count only when it is above zero, mode 1 shows the number
			// already placed (start count minus tray count) when above zero, and mode 2 always
			// shows both on two lines.
			final int countMode = app.getDisplayMode();

			scratchpad.setFont(font);
			byte lastRank = -1;

			for (int i = 0; i < pieces.length; ++i) {

				final Piece counter = pieces[i];
				final byte rank = counter.getType();

				// Pieces are stored in rank order, so this draws each rank's cell once, at its
				// first piece.
				if (rank != lastRank) {

					// current and remaining counts

					lastRank = rank;
					final byte cellCount = counts[rank];
					final int remainingCount = GameOptions.modeCounts[setupIndex][counter.getType()] - counts[rank];
					final boolean drawCount = 2 == countMode || (0 == countMode && cellCount > 0) || (1 == countMode && remainingCount > 0);

					if (drawCount) {

						scratchpad.setColor(Color.black);

						int x = pixelX(rank);
						int y = pixelY(rank);
						final int accentX = x + 47 + 2;
						final int accentY = y + 10;

						byte frameIndex = rank;

						// Side 1 uses the next frame image for rank 11.
						if (11 == counter.getType() && 1 == side) ++frameIndex;

						scratchpad.drawImage(app.frameImages[frameIndex], x, y, app);
						drawRankLabel(scratchpad, counter, x, y);

						if (counts[rank] != 0 || 2 == countMode || 1 == countMode) {

							if (0 == countMode || 2 == countMode) {
								scratchpad.drawString(String.valueOf(counts[rank]), accentX, accentY);
							} else {
								scratchpad.drawString(String.valueOf(remainingCount), accentX, accentY);
							}

							if (2 == countMode) {
								scratchpad.drawString(String.valueOf(remainingCount), accentX, accentY + 20);
							}

						}

					}

				}

			}

			g.drawImage(image, offX, offY, app);
			// Disposes only the scratch context of the offscreen image, after it has been copied
			// to the screen.
			scratchpad.dispose();

			// The hover outline is only managed for the local player's own tray.
			if (side == app.getPlayerIndex()) {
				clearHover(g);
			}

		}

	}

	byte getStartCount(final byte rank) {
		return countFor(setupIndex, rank);
	}

	/**
	 * Starting number of pieces of a rank in the given mode, read from the shared mode table.
	 */
	static final byte countFor(final byte modeIndex, final byte rank) {
		return GameOptions.modeCounts[modeIndex][rank];
	}

	private void initPieces(final byte index) 	{

		setupIndex = index;

		// count the pieces

		int pieceCount = 0;

		// Example: a mode with counts {1, 1, 8, ...} gives pieces[0] rank 0, pieces[1] rank 1, and
		// pieces[2..9] rank 2, all starting in the tray.
		for (byte rank = 0; rank < GameOptions.modeCounts[setupIndex].length; ++rank) {
			pieceCount += GameOptions.modeCounts[setupIndex][rank];
		}

		pieces = new Piece[pieceCount];

		// set up the pieces

		short pieceIndex = 0;

		// The fixed 0..11 range here and below assumes each mode row has twelve ranks.
		for (byte rank = 0; rank <= 11; ++rank) {
			for (byte noRank = 0; noRank < GameOptions.modeCounts[setupIndex][rank]; ++noRank) {
				addPiece(pieceIndex++, (byte) -(rank + 1), (byte) 0, rank, true);
			}
		}

		// counts hold the number of pieces of each rank still to be placed.

		for (byte i = 0; i <= 11; ++i) {
			counts[i] = GameOptions.modeCounts[setupIndex][i];
		}

	}

	void handleTrayClick(final int x, final int y, final int clickType, final Graphics g)
	{

		// A primary click selects the hovered rank, but only if that rank still has tray pieces
		// and the game is in setup, buying or rescuing.
		if (clickType == MouseEvent.BUTTON1) {

			// set the selection highlight

			int ri = hoverCol + hoverRow * 3;						// rank index
			if (counts[ri] != 0 && (app.getCurrentState() == GameState.IN_SETUP || board.isBuying() || board.isRescuing()))
			{
				// decode old selection

				previousSelection = selectedIndex;
				// With no previous selection (-1) this gives room 0 and roomWidth -1, but those
				// values are only used when previousSelection is not -1.
				final int room = selectedIndex / 3;
				final int roomWidth = selectedIndex - room * 3;

				selectedIndex = (byte)(hoverCol + hoverRow * 3);

				// -1 means unlimited and shows as "Board Length"; rank 8 is always unlimited, rank
				// 4 may move 2 or unlimited with two-square moves, rank 10 cannot move without
				// movable bombs, and rank 11 moves 1 only with a movable flag.
				int maxSpaces;
				if (app.getGameSettings().isLongMovesAllowed()) { maxSpaces = -1; }
				else {
					maxSpaces = 1;
				}

				if (8 == selectedIndex) {
					maxSpaces = -1;
				} else if (selectedIndex == 4 && app.getGameSettings().isTwoSquareMoves()) {
					maxSpaces = app.getGameSettings().isLongMovesAllowed() ? -1 : 2;
				} else if (selectedIndex > 9) {
					if (selectedIndex == 10 && !app.getGameSettings().isMovableBombs()) {
						maxSpaces = 0;
					} else if (selectedIndex == 11) {
						maxSpaces = app.getGameSettings().isMovableFlag() ? 1 : 0;
					}
				}

				g.setColor(Color.white);

				// Screen coordinates here, unlike drawBackground, so offX is not subtracted.
				g.drawRect(hoverCol * 67 + gridX + 3, hoverRow * 53 + gridY + 3, 51, 52);
				if (previousSelection == selectedIndex) {
					board.showEvent(Piece.typeName(selectedIndex) + " deselected.", true);
				} else {

					String stock = Piece.typeName(selectedIndex) + " selected.";
					if (app.getGameSettings().isBountyEnabled()) {
						stock += "  Cost: " + (Piece.getCost(selectedIndex) > 0 ? "$" + Piece.getCost(selectedIndex) : "---");
					}

					stock += "  Max Move: " + (maxSpaces == -1 ? "Board Length" : (maxSpaces + ""));
					board.showEvent(stock, true);

				}

				// Repaints the previous selection box in the background colour; clicking the same
				// rank twice ends with no selection.
				if (previousSelection != -1) {
					g.setColor(color);
					g.drawRect(roomWidth * 67 + gridX + 3, room * 53 + gridY + 3, 51, 52);
					if (selectedIndex == previousSelection) { selectedIndex = -1; }
				}

			}

		} else if (clickType == MouseEvent.BUTTON2) {
			// A middle click only erases the hover outline and skips the hover update below.
			g.setColor(color);
			g.drawRect(hoverCol * 67 + gridX + 4, hoverRow * 53 + gridY + 4, 49, 50);
		}

		// set the hover highlight

		if (clickType != MouseEvent.BUTTON2 &&
			((x - gridX) / 67 != hoverCol || (y - gridY) / 53 != hoverRow)) {

			g.setColor(color);
			g.drawRect(hoverCol * 67 + gridX + 4, hoverRow * 53 + gridY + 4, 49, 50);

			// The divisions map pixels to tray cells, and the clamps keep a point at the far edge
			// inside the 3 by 4 grid.
			hoverCol = (x - gridX) / 67;
			hoverRow = (y - gridY) / 53;

			if (hoverCol > 2) hoverCol = 2;
			if (hoverRow > 3) hoverRow = 3;

			final int ri = hoverCol + hoverRow * 3;

			// Only ranks with pieces left get an outline, green on the blue army and black
			// otherwise.
			if (counts[ri] > 0) {

				if (color == BLUE) {
					g.setColor(Color.green);
				} else {
					g.setColor(Color.black);
				}

				g.drawRect(hoverCol * 67 + gridX + 4, hoverRow * 53 + gridY + 4,	49, 50);

			}

		}

	}

	private void drawMarker(final Graphics g, final int x, final int y, final Color color)
	{

		final int X_MARK_SIZE = 18;

		// Puts the 18-pixel disc near the cell's lower right, at x + 27 and y + 28.
		final int markX = x + 47 - X_MARK_SIZE - 2;
		final int markY = y + 48 - X_MARK_SIZE - 2;

		g.setColor(color);
		g.fillArc(markX, markY, X_MARK_SIZE, X_MARK_SIZE, 0, 360);
	}

	/**
	 * Column 3 with a grid origin of 10 maps to 3 * 49 + 10 + 1 = 158.
	 */
	static int cellXFor(final int col, final int gridX)	{
		return col * 49 + gridX + 1;
	}

	static int cellYFor(final int row, final int gridY)	{
		return row * 50 + gridY + 1;
	}

	int cellX(final int col) {
		return cellXFor(col, x);
	}

	int cellY(final int row) {
		return cellYFor(row, y);
	}

	/**
	 * Draws nothing for a tray piece or a null Graphics.
	 */
	private void paintPiece(final Graphics g, final short index)
	{

		final Piece counter = pieces[index];

		if (!counter.isOffBoard()) {

			boolean draw = false;
			Image toDraw = app.sideImages[side];

			// The face shows for the local player's own pieces, under complete visibility, for a
			// visible flag (rank 11), or for revealed pieces when revealed pieces stay visible;
			// otherwise the back image is used.
			if (side == app.getPlayerIndex() || app.getGameSettings().isCompleteVisibility() ||
				app.getGameSettings().isVisibleFlag() && counter.getType() == 11 ||
				app.getGameSettings().isRemainVisible() && counter.isRevealed()) {

				final byte rank = pieces[index].getType();
				byte frameIndex = rank;

				if (side == 1 && rank == 11) ++frameIndex;

				toDraw = app.frameImages[frameIndex];
				draw = true;

			}

			// A negative x marks a tray piece, so it is skipped.
			if (pieces[index].getX() >= 0) {

				final int x = cellX(counter.getX());
				final int y = cellY(counter.getY());

				if (g != null) {

					g.drawImage(toDraw, x, y, app);
					if (draw)
						drawRankLabel(g, counter, x, y);
					// The seen badge goes top right and only on the local player's own revealed
					// pieces; the moved badge goes bottom left.
					if (showSeen && side == app.getPlayerIndex() && counter.isRevealed()) {
						final int dotX = x + 47 - 15 - 1;
						final int dotY = y + 1;
						g.setColor(Color.black);
						g.fillRect(dotX, dotY, 15, 15);
						g.setColor(Color.white);

						g.drawString(Messages.getString("SEEN_SYM"), dotX + 3, dotY + 15 - 2);

					}
					
					if (showMoved && counter.isMoved()) {
						final int dotX = x + 1;
						final int dotY = y + 47 - 16 - 2;
						g.setColor(Color.black);
						g.fillRect(dotX, dotY, 16, 16);
						g.setColor(Color.white);
						g.drawString(Messages.getString("MOVED_SYM"), dotX + 2, dotY + 16 - 3);
					}

					// Opponent faces that are shown get the coloured marker to tell them apart.
					if (draw && side != app.getPlayerIndex()) {
						drawMarker(g, x, y, color);
					}

				}

			}

		}

	}

	void drawPieces(final Graphics g)
	{

		if (side == app.getPlayerIndex()) {
			clearHover(g);
		}

		// During setup the opponent's pieces are not drawn at all when the mode is not 0 or the
		// visible flag or complete visibility is on.
		if (side != app.getPlayerIndex() &&
			GameState.IN_SETUP == app.getCurrentState() &&
			(0 != setupIndex || app.getGameSettings().isVisibleFlag() || app.getGameSettings().isCompleteVisibility())) {
			return;
		}

		g.setFont(font);

		for (short i = 0; i < pieces.length; ++i) {
			paintPiece(g, i);
		}

		// Runs after every piece is painted so the board's pending piece is drawn on top.
		this.board.drawPendingPiece(true);

	}

	/**
	 * Inclusive zone bounds; unlike isInHomeZone there is no wildcard value.
	 */
	boolean canPlaceAt(byte x, byte y) {
		return x <= maxX && x >= minX && y <= maxY && y >= minY;
	}

}
