/*
 * Draws one board square as an AWT component, painting its layers in a fixed order: fill colour,
 * optional background image, optional piece image, a highlight outline, then an overridable
 * overlay hook. The cell reports its stored size as its preferred, minimum and maximum size. When
 * it is registered as its own ComponentListener, it refreshes that size on each resize. The
 * outline can be shifted by non-negative insets and sized by positive overrides, falling back to
 * the cell size. Highlighting can only be switched on while the cell is enabled, and a cell counts
 * as empty when it has no piece image.
 */
package game;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Represents a cell on the board.
 */    
public class BoardCell extends Component implements ComponentListener {
    /** Image to draw on top of the background image */
    protected Image pieceImage;

    /** Image to use on the background */
    protected Image backgroundImage;

    /** Fill color for cell */
    protected Color fillColor;

    /**
     * Outline colour; while null, no outline is drawn even when the cell is highlighted.
     */
    protected Color outlineColor;

    protected Dimension size;

    protected int cellId;

    /**
     * Drawing origin used by drawCell, kept apart from the component's own bounds; both stay 0
     * until setX and setY are called.
     */
    protected int x, y;

    /**
     * Added to x and y only when the piece image is drawn; there is no setter here, so both stay 0
     * unless a subclass assigns them.
     */
    protected int imageOffsetX;
    protected int imageOffsetY;

    protected boolean highlighted;
    protected boolean enabled;

    /**
     * A value of 0 means no override, so getDisplayWidth and getDisplayHeight fall back to the
     * cell size.
     */
    protected int overrideWidth;
    protected int overrideHeight;
    protected int insetX;
    protected int insetY;

    /**
     * Returns an identifier for this cell.
     */
    public int getCellId() {
        return cellId;
    }

    /**
     * Sets an identifier for this cell.
     */
    public void setCellId(int id) {
        cellId = id;
    }

    public void setX(int newX) {
        x = newX;
    }

    public void setY(int newY) {
        y = newY;
    }

    public int getImageOffsetX() {
        return imageOffsetX;
    }

    public int getImageOffsetY() {
        return imageOffsetY;
    }

    /**
     * Non-positive widths are ignored, so once an override is set this method cannot clear it;
     * setOverrideHeight follows the same rule.
     */
    public void setOverrideWidth(int width) {
        if(width > 0)
            overrideWidth = width;
    }

    public void setOverrideHeight(int height) {
        if(height > 0)
            overrideHeight = height;
    }

    /**
     * Example: with overrideWidth 0 and size.width 40 the result is 40; after setOverrideWidth(36)
     * it is 36.
     */
    public int getDisplayWidth() {
        if(overrideWidth > 0)
            return overrideWidth;
        else
            return size.width;
    }

    public int getDisplayHeight() {
        if(overrideHeight > 0)
            return overrideHeight;
        else
            return size.height;
    }

    public void setInsetX(int insetX) {
        this.insetX = insetX;
    }

    public void setInsetY(int insetY) {
        this.insetY = insetY;
    }

    /**
     * The setter stores any value, but a negative inset reads back as 0, so the outline never
     * starts left of or above x,y.
     */
    public int getInsetX() {
        if(insetX > 0)
            return insetX;
        else
            return 0;
    }

    public int getInsetY() {
        if(insetY > 0)
            return insetY;
        else
            return 0;
    }

    /**
     * Returns the stored Dimension itself, which also serves as the minimum and maximum size, so a
     * caller that changes it resizes the cell.
     */
    @Override
    public Dimension getPreferredSize() {
        return size;
    }
    
    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
    
    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
    
    /**
     * Runs only if the cell is registered as a listener, and the constructor does not register it;
     * it copies the current bounds size so that fills and the default outline follow resizing.
     */
    public void componentResized(ComponentEvent e) {
        size = getSize();
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }

    public BoardCell(Color fillColor, int width, int height) {
        this.fillColor = fillColor;

        size = new Dimension();
        size.width  = width;
        size.height = height;

        highlighted = false;
        enabled = true;
    }

    public void setOutlineColor(Color outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setCellEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isCellEnabled() {
        return enabled;
    }

    public void setHighlighted(boolean highlighted) {
        // Clearing always works, but setting needs an enabled cell, so setHighlighted(true) on a
        // disabled cell is ignored. Disabling the cell later leaves an existing highlight in
        // place.
        if(highlighted == false || (isCellEnabled())) {
            this.highlighted = highlighted;
        }
    }

    public boolean isEmpty() {
        if(pieceImage == null)
            return true;
        else
            return false;
    }

    public Image getPieceImage() {
        return pieceImage;
    }

    public void setPieceImage(Image newImage) {
        pieceImage = newImage;
    }

    /**
     * A null Graphics draws nothing. The background is drawn at x,y at its natural size, while the
     * piece image is moved by the image offsets. Example: x 10, insetX 2 and an override width of
     * 36 put the outline at 12 with width 36.
     */
    public void drawCell(Graphics g) {
        if(g != null) {
            if(fillColor != null) {
                g.setColor(fillColor);
                g.fillRect(x, y, size.width, size.height);
            }

            if(backgroundImage != null) {
                g.drawImage(backgroundImage, x, y, null);
            }

            if(pieceImage != null) {
                g.drawImage(pieceImage, x + getImageOffsetX(), y + getImageOffsetY(), null);
            }

            if(highlighted && outlineColor != null) {
                g.setColor(outlineColor);

                g.drawRect(x + getInsetX(), y + getInsetY(),
                           getDisplayWidth(), getDisplayHeight());
            }

            drawOverlay(g);
        }
    }

    @Override
    public void update(Graphics g) {
        paint(g);
    }

    @Override
    public void paint(Graphics g) {            
        drawCell(g);
    }

    /**
     * Template method for drawing overlay items on this cell.
     */
    public void drawOverlay(Graphics g) {
    }
}
