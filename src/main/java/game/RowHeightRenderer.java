/*
 * Table cell renderer whose cell values are themselves components, with each row grown to fit
 * them. Each render measures the component at its column width, stores that height per table, row
 * and column, and then sets the row to the tallest height reported by any column using this
 * renderer or a RowHeightSource.
 */
package game;

import java.awt.Component;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class RowHeightRenderer implements TableCellRenderer {
    
    private final Map /* JTable -> Map(row -> Map(column -> height)) */
    cellHeights = new HashMap();
    
    public RowHeightRenderer() {
    }
    
    public Component getTableCellRendererComponent(JTable table,
	    Object value, boolean isSelected, boolean hasFocus, int row,
	    int column) {
        JComponent renderer = (JComponent) value;
        int w = table.getColumnModel().getColumn(column).getWidth();
	// Fixing the width to the column while allowing ample height makes the preferred size report
	// the height needed at that width.
	renderer.setSize(w, 100000);
	
	/* cache height */
	int h = (int) renderer.getPreferredSize().getHeight();
	Map rows = (Map)cellHeights.get(table);
	if(rows == null) cellHeights.put(table, rows = new HashMap());
	Map columns = (Map)rows.get(new Integer(row));
	if(columns == null) rows.put(new Integer(row), columns = new HashMap());
	columns.put(new Integer(column), new Integer(h));
	
	/* fit the row to its tallest cell */
	int rowHeight = maxRowHeight(table, row);
	// setRowHeight triggers another layout and repaint, so calling it only on a change keeps
	// rendering from repeating endlessly.
	if(rowHeight != table.getRowHeight(row)) table.setRowHeight(row, rowHeight);
	
	return (JComponent) value;
    }
    
    /**
     * Columns with other renderers add nothing. Example: a cached 40 here and a RowHeightSource
     * giving 55 yield 55.
     */
    private static int maxRowHeight(JTable table, int row) {
	int maxHeight = 0;
	Enumeration e = table.getColumnModel().getColumns();
	while(e.hasMoreElements()) {
	    TableColumn c = (TableColumn) e.nextElement();
	    TableCellRenderer r = c.getCellRenderer();
	    if(r instanceof RowHeightRenderer) {
	        RowHeightRenderer rhr = (RowHeightRenderer) r;
		maxHeight = Math.max(maxHeight, rhr.cachedRowHeight(table, row));
	    } else if(r instanceof RowHeightSource) {
	        RowHeightSource rhs = (RowHeightSource) r;
		maxHeight = Math.max(maxHeight, rhs.heightFor(table, row));
	    }
	}
	return maxHeight;
    }
    
    /**
     * Tallest height this instance has cached for the row across its columns, or 0 when nothing is
     * cached.
     */
    private int cachedRowHeight(JTable table, int row) {
	Map rows = (Map)cellHeights.get(table);
	if(rows == null) return 0;
	Map columns = (Map)rows.get(new Integer(row));
	if(columns == null) return 0;
	int max = 0;
	Iterator it = columns.entrySet().iterator();
	while(it.hasNext()) {
	    Map.Entry row_col = (Map.Entry) it.next();
	    max = Math.max(max, ((Integer)row_col.getValue()).intValue());
	}
	return max;
    }
}
