/*
 * Holds a board's cells as an array of Slot entries that subclasses fill, and leaves drawing, side
 * choice, reset and coordinate mapping to them. Piece reads and writes go through cellValue, which
 * turns board coordinates into an array index, while updateCell and checkSquare find a cell by
 * scanning for matching x and y fields.
 */
package game;

import java.awt.Graphics;

/** interface for basic board painting/refreshing */
abstract class AbstractBoard {
    
    protected Slot[] cells;
    private final int originX, originY;
    protected boolean rotated;
    
    byte cursorX = 0, cursorY = 0;
    
    /* package */ AbstractBoard(int originX, int originY) { 
        this.originX = originX; 
	this.originY = originY;
    }
    
    protected void setRotated(boolean rotated) {
        this.rotated = rotated;
    }
    
    int getOriginX() {
        return originX;
    }
    
    int getOriginY() {
        return originY;
    }
    
    protected abstract short cellValue(byte cellX, byte cellY);
    
    abstract void setSide(int which);
    
    protected abstract void reset();
    
    /**
     * Linear scan that stops at the first cell with these coordinates; returns false and changes
     * nothing when no cell matches.
     */
    boolean updateCell(byte cellX, byte cellY, short id, boolean unlocked) {
        boolean found = false;
        for(int i = 0; i < cells.length; i++) {
	    if(cells[i].x == cellX && cells[i].y == cellY) {
	        cells[i].slot = id;
		cells[i].active = unlocked;
		found = true;
		break;
	    }
	}
	return found;
    }
    
    /**
     * -2 comes back both when cellValue gives an index outside the array and when the cell is not
     * active, so callers cannot tell these cases apart.
     */
    short getPieceAt(byte cellX, byte cellY) {
        short state = -2;
        short index = cellValue(cellX, cellY);
        if(index >= 0 && index < cells.length && cells[index].active) {
	    state = cells[index].piece;
	}
	return state;
    }
    
    /**
     * Out-of-range indices are ignored silently; unlike getPieceAt, inactive cells are still
     * written.
     */
    void setPieceAt(byte cellX, byte cellY, short state) {
        short index = cellValue(cellX, cellY);
	if(index >= 0 && index < cells.length) {
	    cells[index].piece = state;
	}
    }
    
    boolean checkSquare(byte cellX, byte cellY, boolean val) {
        boolean found = false;
        for(int i = 0; i < cells.length; i++) {
	    if(cells[i].x == cellX && cells[i].y == cellY) {
	        cells[i].locked = val;
		found = true;
		break;
	    }
	}
	return found;
    }
    
    protected abstract void draw(Graphics gg);
}
