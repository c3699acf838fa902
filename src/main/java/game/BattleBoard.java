package game;

import java.awt.Color;
import java.awt.Graphics;
import java.util.StringTokenizer;

/**
 * The battleship gameplay board.
 */
class BattleBoard extends AbstractBoard {
	/**
	 * Column labels run A to J; drawLabels walks them backwards unless the board is rotated.
	 */
	private final static String[] columnLabels = new String[]{"A","B","C","D","E","F","G","H","I","J" };
	private final static String[] rowLabels = new String[]{"10","9","8","7","6","5","4","3","2","1" };
	private boolean backgroundDirty;

	BattleBoard(int x, int y) {
		super(x, y);
		// One Slot per cell, 100 in all, created i then j, so index c equals i*10+j; c is a byte,
		// and 100 fits under its 127 limit.
		cells = new Slot[10*10];
		byte c=0;
		for (byte i=0;i<10;i++) {
			for (byte j=0;j<10;j++) {
				cells[c++] = new Slot((short)0,true,i,j);
			}
		}
	}

	@Override
	protected void reset() {
		byte i,j;
		for (i=0;i<10;i++) {
			for (j=0;j<10;j++) {
				setPieceAt(i,j,(short)-1);
			}
		}
	}


	@Override
	protected void setRotated(boolean doit) {
		super.setRotated(doit);
		// Rotation flips the label order, so the label strips must be blanked before they are
		// drawn again.
		backgroundDirty = true;
	}



	@Override
	protected short cellValue(byte x, byte y) {
		short retval = -1;
		// Off-board coordinates give -1 instead of an index.
		if (x < 0 || x >= 10) return retval;
		if (y < 0 || y >= 10) return retval;

		// Row-major id: x=3, y=7 gives 37; ids run 0 to 99.
		retval = (short)(x*10+y);
		return retval;
	}

  
  /**
   * Populates the board with a new ship layout.
   * The first token of the layout is skipped.
   * @param layout the layout string
   */
	void loadLayout(String layout) {
    short id = -1;
    byte i,j;
    boolean enabled = false;
    StringTokenizer st = new StringTokenizer(layout);
    String tmp;
    short marker;
    // The layout must hold at least 101 whitespace-separated integers, this skipped one plus 100
    // cells. Otherwise nextToken throws NoSuchElementException, and a non-numeric token makes
    // parseShort throw NumberFormatException.
    st.nextToken();
    
    for (i=0;i<10;i++) {
      for (j=0;j<10;j++) {
        tmp = st.nextToken();
        marker = Short.parseShort(tmp);
        id = marker;
        // Markers 5-8, 14-18 and 23-26 give a disabled cell; every other value, including 0, is
        // enabled.
        enabled = (marker < 5 || marker > 8 ) && 
                  (marker < 14 || marker > 18 ) && 
                  (marker < 23 || marker > 26 );       
        updateCell(i,j,id,enabled);
      }
    }
	}
  
  
  /**
   * Draws the grid lines.
   * @param g the graphics context
   */
	private void drawGrid(Graphics g) {
		int y2,x1,x;
		g.setColor(Color.black);
		// Only the nine inner lines each way are drawn. Columns are 49 pixels apart and rows 50,
		// the same steps drawLabels uses.
		y2 = 500 + getOriginY();
		x = getOriginX();
		for (int i=1;i<10;i++) {
			x += 49;
			g.drawLine(x,getOriginY(),x,y2);
		}
		x1 = getOriginX()+490;
		y2 = getOriginY();
		for (int j=1;j<10;j++) {
			y2 += 50;
			g.drawLine(getOriginX(),y2, x1, y2);
		}
	}

  
  /**
   * Draws the coordinates along the sides of the board.
   * @param g the graphics context
   */
	private void drawLabels(Graphics g) {
    // the labels are drawn in reverse order
    // unless the board is rotated
		int y = getOriginY() + 12 + 500;
		int x1 = getOriginX() - 18;
		int x = getOriginX() + 23;
		int y1 = getOriginY() + 27;
    
		// Blanks the strip below the board and the strip left of it, so labels from before a
		// rotation do not show through.
		if (backgroundDirty) {
			g.setColor(Color.black);
			g.fillRect(getOriginX(),getOriginY()+500,500,15);
			g.fillRect(getOriginX()-18,getOriginY(),17,500);
			backgroundDirty = false;
		}
    
		g.setColor(Color.lightGray);
    
		int start, step;
		// Unrotated, columns read J..A from the left and rows read 1..10 from the top. Rotated,
		// they read A..J and 10..1.
		start = columnLabels.length-1;
		step = -1;
		if (rotated) {
			start = 0;
			step = 1;
		}
    
    int i;
		for (i=start;i<columnLabels.length && i >= 0;i+=step) {
			g.drawString(columnLabels[i],x,y);
			x += 49;
		}
    
		start = rowLabels.length-1;
		step = -1;
		if (rotated) {
			start = 0;
			step = 1;
		}
    
		for (i=start;i<rowLabels.length && i >= 0;i+=step) {
      int offset = 6;
      // Single-digit labels move 6 pixels right so they line up with "10".
      if (rowLabels[i].length() > 1) offset = 0;
			g.drawString(rowLabels[i],x1+offset,y1);
			y1 += 50;
		}
	}


  /**
   * Draws the board image, the grid lines and the
   * coordinate labels for the cells.
   * @param g the graphics context
   */  
	@Override
	protected void draw(Graphics g) {
    // Nothing is drawn, not even the grid, until the board image is available.
    if (MediaLoader.getDefaultInstance().getBoardImage() != null) {
      g.drawImage(MediaLoader.getDefaultInstance().getBoardImage(),getOriginX(),getOriginY(),null);
      drawGrid(g);
      drawLabels(g);
    }
	}


  /**
   * Loads the fixed starting layout; the argument is not used.
   * @param cell the cell id
   */
	@Override
	void setSide(int cell) {
		// 101 tokens: the leading one, which loadLayout skips, then ten rows of ten. The 8, 6, 7
		// and 5 values fall in the disabled range.
		String spec = "2 20 11 11 11 11 11 11 11 11 22 13 0 0 0 0 0 0 0 0 10 13 0 0 0 8 6 0 0 0 10 13 0 0 0 7 5 0 0 0 10 13 0 0 0 0 0 0 0 0 10 13 0 0 0 0 0 0 0 0 10 13 0 0 0 8 6 0 0 0 10 13 0 0 0 7 5 0 0 0 10 13 0 0 0 0 0 0 0 0 10 19 12 12 12 12 12 12 12 12 21";
    loadLayout(spec);
	}


}
