package game;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

/**
 * Grid with one cell per piece type, tracking how many of each type the inventory holds, each
 * capped by maxCounts.
 */
public class ItemPalette extends GridView {
	/** Count for maximum pieces of each type in a player's inventory */
    public static final byte[] maxCounts={1,1,2,3,4,4,4,5,8,1,6,1};
    public static final byte[] emptyBytesB={0};
    public static final byte[] emptyBytesC={0};
    public static final byte[] emptyBytesD={0};
    public static final byte[] emptyBytesE={0};

    Font font = null;
    /**
     * Current piece counts for the inventory. This array is indexed
     * by piece type.
     */
    byte[] counts = new byte[12];	
                	
    /** Array of <code>Images</code> to be displayed in the grid. */
    private Image[] images = new Image[12];
    
    /**
     * Constructs an <code>ItemPalette</code> with display image labels.
     * @param	imgs	Images shown in the cells, one per piece type.
     */
    public ItemPalette(Image[] imgs,Color bgcolor) {
		// The 2 by 6 grid gives the 12 cells that counts and images index by piece type.
		super(2, 6, Color.black, bgcolor);
		this.spacingX = 4;
		this.spacingY = 4;
		// imgs needs at least 12 entries, else the copy throws.
		System.arraycopy(imgs, 0, images, 0, 12);
		// Set cell configuration
		setCellSize((short) 49, (short) 50);
		// createCells reads the cell width and height, so setCellSize must come first.
		createCells();
		clear();
	}
    	
    public void addItem(byte type) {
	// Adding past the cap is silently ignored. A type outside 0 to 11 throws.
	if (counts[type] < maxCounts[type]) {
	    counts[type]++;
	    cells[type].setCellEnabled(true);
	    cells[type].setPieceImage(this.images[type]);
	}
    }
    
    /**
     * Clears the grid and resets all piece counts.
     */
    @Override
    public void clear() {
    	super.clear();
		for (int i = 0; i < counts.length; i++) {
	    	this.counts[i] = 0;
		}	
	}
	
	/**
	 * Returns total count of all the pieces in 
	 * user's inventory.
	 */
	public int getTotalCount() {
		int count = 0;
		for (int i = 0; i < this.counts.length; i++) {
	    	count += this.counts[i];
		}
		return count;
	}
	
	public int getCount(byte type) {
		return this.counts[type];
	}
	
	public boolean isEmpty() {
		return 0 == this.getTotalCount();
	}
	
	public void fillMaxCounts() {
		// Copy counts
		System.arraycopy(maxCounts, 0, counts, 0, maxCounts.length);
		// Add images
		for (int i = 0; i < cells.length; i++) {
		    cells[i].setCellEnabled(true);
		    cells[i].setHighlighted(false);
		    cells[i].setPieceImage(this.images[i]);
		}
		// Refilling drops any current selection.
		this.selectedIndex = -1;
		}  
	
	public void removeItem(byte type) {
		if (this.counts[type] > 0) {
	    	this.counts[type]--;
	    	// At zero the cell loses its image, and a selection on this type is dropped so no
	    	// emptied cell stays selected.
	    	if (this.counts[type] == 0) {
		    	if (this.getSelectedIndex() == type) {
			    	this.getSelectedCell().setHighlighted(false);
			    	this.getSelectedCell().setCellEnabled(false);
			    	this.getSelectedCell().setPieceImage(null);
			    	this.selectedIndex = -1;
				}
				this.cells[type].setPieceImage(null);
			}
		}
	}
	
	/**
	 * Sets the image shown in the cell of the given piece type.
	 * 
	 * @param type Type associated with the displayed image
	 * @param image New image to display for the associated type
	 */
	public void setImage(int type, Image image) {
		this.images[type] = image;
		this.cells[type].setPieceImage(image);
	}
	
	@Override
	protected void createCells() {
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new GridCell(this, cellColor, getCellWidth(), getCellHeight());
		    cells[i].setCellId(i);
		    // With 6 columns and 49 by 50 cells, cell 7 lands at x=1*49+2=51, y=1*50+2=52. Half
		    // the spacing offsets every cell.
		    cells[i].setX(i % columns * getCellWidth() + spacingX / 2);
		    cells[i].setY(i / columns * getCellHeight() + spacingY / 2);
		    cells[i].setOutlineColor(Color.red);
		    cells[i].setInsetX(0);
		    cells[i].setInsetY(0);
		    cells[i].setOverrideWidth(iconSize);
		    cells[i].setOverrideHeight(iconHeight);
		}
	}
}
