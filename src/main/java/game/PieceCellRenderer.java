package game;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a short value of the results table centred in its cell.
 */
class PieceCellRenderer extends DefaultTableCellRenderer {

	PieceCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}
}
