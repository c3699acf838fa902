package game;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a multi-line text cell and tells the height its text needs.
 */
class RowHeightSource extends JTextArea implements TableCellRenderer {

	RowHeightSource() {
		setLineWrap(false);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		setText(value == null ? "" : value.toString());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return this;
	}

	int heightFor(JTable table, int row) {
		for (int col = 0; col < table.getColumnCount(); col++) {
			if (table.getColumnModel().getColumn(col).getCellRenderer() == this) {
				getTableCellRendererComponent(table, table.getValueAt(row, col), false, false, row, col);
				return getPreferredSize().height;
			}
		}
		return 0;
	}
}
