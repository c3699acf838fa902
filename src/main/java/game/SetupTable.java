/*
 * Single-selection table of setup pieces backed by GameTableModel, with piece renderers on columns
 * 2, 3 and 5 to 7, a RowHeightSource on column 4, and a RowHeightRenderer plus editor on column 8
 * that can grow rows beyond the default 35. loadPieces flattens every set in the given map into
 * one row list, in the map's key order, and refreshes the view.
 */
package game;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class SetupTable extends JTable {
    
    private GameTableModel model;
    
    public SetupTable() {
        model = new GameTableModel(this);
	setModel(model);
	columnModel.getColumn(4)
	    .setCellRenderer(new RowHeightSource());
	columnModel.getColumn(8)
	    .setCellRenderer(new RowHeightRenderer());
	columnModel.getColumn(8)
	    .setCellEditor(new CellEditor());
	for (int i : new int[] { 2, 3, 5, 6, 7 }) {
		columnModel.getColumn(i).setCellRenderer(new PieceCellRenderer());
	}
	setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	setRowHeight(35);
    }
    
    public void loadPieces(Map grid) {
        ArrayList allPieces = new ArrayList();
	Iterator it = grid.keySet().iterator();
	Set c;
	while(it.hasNext()) {
	    c = (Set) grid.get(it.next());
	    for(Iterator i = c.iterator(); i.hasNext();) {
	        allPieces.add(i.next());
	    }
	}
	model.setRows(allPieces);
	updateUI();
    }
}
