package game;

import java.awt.Color;

/**
 * A cell of a <code>GridView</code>, such as a cell of the
 * <code>ItemPalette</code>.
 */
public class GridCell extends BoardCell {

    public GridCell(GridView grid, Color fillColor, short width, short height) {
        super(fillColor, width, height);
    }
}
