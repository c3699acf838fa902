/*
 * Lays out rows by columns board cells, paints them through an off-screen buffer, and turns a
 * click into one highlighted selection reported to listeners. Cells are stored row-major. The
 * array starts with no cells. setCellSize leads to recalcSize, which sets the preferred size,
 * drops the buffer and builds new cells. clear, the flips and clicks read cells without null
 * checks, so setCellSize must come first, while painting simply skips null cells.
 */
package game;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * GridView is a rectangular array of board cells.
 */
public class GridView extends Component implements MouseListener {

	/** The number of columns and rows */
	protected int columns;
	protected int rows;

	/** The board size */
	protected Dimension preferredSize;

	/** The image pane buffer */
	protected Image buffer;

	/** The drawing offset of the board */
	protected int offsetX;
	protected int offsetY;


	/** The cell color */
	protected Color cellColor;

	/** The background color */
	protected Color backgroundColor;

	/** The cell size */
	protected short cellWidth;
	protected short cellHeight;
	protected short iconSize;

	/** The icon height */
	protected short iconHeight;

	/** The index of the selected cell, or -1 if none. */
	protected int selectedIndex;

	/** The cell spacing */
	protected short spacingX;
	protected short spacingY;

	/** Array of board cells */
	protected BoardCell[] cells;

	/**
	 * A HashSet, so adding the same listener twice keeps one copy, and the order of notification
	 * is not fixed.
	 */
	protected final Set listeners;

	/**
	 * Defaults are 48 by 50 cells with zero spacing and no selection; the preferred size stays 0
	 * by 0 until setCellSize runs.
	 */
	public GridView(int rows, int columns, Color background, Color foreground) {
		this.backgroundColor = background;
		this.cellColor = foreground;
		this.columns = columns;
		this.rows = rows;
		this.iconSize = 47;
		this.iconHeight = 48;
		this.cellWidth = 48;
		this.cellHeight = 50;
		this.backgroundColor = background;
		setBackground( backgroundColor );
		this.selectedIndex = -1;

		this.offsetY = 0;
		this.offsetX = 0;
		addMouseListener( this );
		preferredSize = new Dimension();
		cells = new BoardCell[this.columns * this.rows];
		this.listeners = new HashSet();
	}


	/**
	 * Every registered listener gets the same index and value; mouseClicked always passes index 0
	 * with the clicked cell.
	 */
	public void notifyListeners(int index, Object val) {
		for (Iterator i = listeners.iterator();i.hasNext();) {
			((IndexedListener)i.next()).onIndexedValue(index,val);
		}
	}


	public void addSelectionListener(IndexedListener listener) {
		listeners.add(listener);
	}


	public void clearListeners() {
		listeners.clear();
	}

	@Override
	public Dimension getPreferredSize() {
		return preferredSize;
	}

	/**
	 * Minimum and maximum both return the preferred size, so layouts keep the grid at exactly its
	 * computed size.
	 */
	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public int getColumns() {
		return this.columns;
	}
	
	public int getRows() {
		return this.rows;
	}
	
	/**
	 * Swaps only piece images between mirrored cells, moving inward; the cells, ids and positions
	 * stay put. With 5 columns the pairs (0,4) and (1,3) swap and column 2 is left alone.
	 */
	public void flipHorizontal() {
		for (int y=0;y< this.rows;y++) {
			int left, right;
			left = 0;
			right = this.columns-1;
			while (left < right) {
				BoardCell lc = this.getCell(left,y);
				BoardCell rc = this.getCell(right,y);
				Image ltmp = lc.getPieceImage();
				lc.setPieceImage(rc.getPieceImage());
				rc.setPieceImage(ltmp);
				left++;
				right--;
			}
		}
	}
	
	public void flipVertical() {
		for (int x=0;x< this.columns;x++) {
			int top, bottom;
			top = 0;
			bottom = this.rows-1;
			while (top < bottom) {
				BoardCell lc = this.getCell(x,top);
				BoardCell rc = this.getCell(x,bottom);
				Image ltmp = lc.getPieceImage();
				lc.setPieceImage(rc.getPieceImage());
				rc.setPieceImage(ltmp);
				top++;
				bottom--;
			}
		}
	}
	
	/**
	 * With 10 columns, (3, 2) maps to index 23. Coordinates are not checked, so an x past the last
	 * column reads a cell in the next row.
	 */
	public BoardCell getCell(int x, int y) {
		return cells[y*this.columns+x];
	}
	
	
	public void setIconSize(short i) {
		iconSize = i;
	}

	public void setIconScale(short x) {
		iconSize = x;
	}

	/**
	 * Rebuilds all cells through recalcSize, so any state held by the old cell objects does not
	 * carry over.
	 */
	public void setCellSize(short width, short height) {
		cellWidth = width;
		cellHeight = height;
		recalcSize();
	}


	public short getCellWidth() {
		return cellWidth;
	}

	public short getCellHeight() {
		return cellHeight;
	}


	public BoardCell getSelectedCell() {
		BoardCell retval = null;
		if (selectedIndex >= 0) {
			retval = cells[selectedIndex];
		}
		return retval;
	}


	public int getSelectedIndex() {
		return selectedIndex;
	}


	/**
	 * Half the spacing is added once: 10 columns of width 48 with spacingX 4 give 482. Dropping
	 * the buffer makes render build one at the new size.
	 */
	protected void recalcSize() {
		preferredSize.width = columns * getCellWidth()+ spacingX/2;
		preferredSize.height = rows * getCellHeight()+ spacingY/2;
		buffer = null;
		invalidate();
		createCells();
	}

	public void clear() {
		for (int i = 0; i < cells.length; i++) {
			// rule board cells
			cells[i].setPieceImage(null);
		}
	}

	/**
	 * Each cell is shrunk by half the spacing and shifted by half of it: with cellWidth 48 and
	 * spacingX 4, cell 1 starts at x 50 and is 46 wide.
	 */
	protected void createCells() {
		for (int i = 0; i < cells.length; i++) {
			// rule board cells
			cells[i] = new BoardCell(cellColor, cellWidth-(spacingX/2), cellHeight-(spacingY/2));
			cells[i].setCellId(i);
			cells[i].setX(((i % columns) * cellWidth)+(spacingX/2));
			cells[i].setY(((i / columns) * cellHeight)+(spacingY/2));
		}
	}

	/**
	 * Skips the default background clear and paints straight from the buffer, which avoids
	 * flicker.
	 */
	@Override
	public void update(Graphics g) {
		paint(g);
	}

	@Override
	public void paint(Graphics g) {
		render(g);
	}

	public void render(Graphics g) {
		Graphics bg;
		if (g != null) {
			// The buffer is created once at the preferred size and reused until recalcSize clears
			// it.
			if (buffer == null) {
				buffer = createImage(preferredSize.width, preferredSize.height);
			}
			bg = buffer.getGraphics();
			bg.setColor(backgroundColor);
			bg.fillRect(0, 0, preferredSize.width, preferredSize.height);
			for (int i = 0; i < cells.length; i++) {
				if (cells[i] != null) {
					// paint the cell into the buffer
					cells[i].paint(bg);
				}
			}

			// paint the image to the screen, as a single frame
			g.drawImage(buffer, offsetX, offsetY, null);
			bg.dispose();
		}
	}

	/**
	 * Selects the clicked cell and notifies the listeners.
	 *
	 * @param e The mouse event
	 */
	public void mouseClicked(MouseEvent e) {
		int mx;
		int my;
		mx = e.getX();
		my = e.getY();
		// With cellWidth 48, a click at x 100 gives column 2.
		mx = Math.min(mx / cellWidth, columns - 1); // the edge spacing belongs to the edge cells
		my = Math.min(my / cellHeight, rows - 1);
		// The old highlight is removed first, so at most one cell is highlighted.
		if (selectedIndex >= 0) {
			cells[selectedIndex].setHighlighted(false);
		}
		selectedIndex = mx + (my * columns);

		cells[selectedIndex].setHighlighted(true);
		// Listeners receive the cell object itself; repaint then shows the new highlight.
		notifyListeners(0, cells[selectedIndex]);

		repaint();
	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mousePressed(MouseEvent e) {

	}

	public void mouseReleased(MouseEvent e) {

	}
}
