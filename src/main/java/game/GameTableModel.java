package game;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

import com.belmerex.util.Row;

/**
 * This implements the table model for display of game records.
 * 
 */
class GameTableModel
	extends AbstractTableModel
{
	/**
	 * List of game records.
	 */
	private ArrayList rows;
	/**
	 * Listens to show game actions..
	 */
	private RowHandler rowHandler;
	/**
	 * A reference back to the dialog.
	 */
	final SetupTable  owner;
	/**
	 * The table column headers.
	 */
	private final String columnNames[] = {"Victor", "Vanquished", "Mode", 
			 							  "Turns", "Options", "Ending", "Duration", 
										  "Time", ""};	// blank for show game button

	/**
	 * Create a GameTableModel.
	 * 
	 * @param	owner	the table display that owns this model.
	 */
    GameTableModel( SetupTable owner )
    {
        super(  );
        this.owner = owner;
        this.rowHandler = new RowHandler(owner);
    }
    
	public Class getColumnClass(int column) 
	{
		// The column class comes from the first row's value. With no rows or a null cell, it falls
		// back to Object.
		Object value = getValueAt(0,column);
		return (value != null) ? value.getClass() : super.getColumnClass(column);
	}
	
	/**
	 * Get the name of a column.
	 * @param	column	the column index
	 * @return	the column header.
	 */
	public String getColumnName(int column)
	{
	    return columnNames[column];
	}

	/**
	 * Get the number of columns in the table.
	 * @return	the number of columns
	 */
	public int getColumnCount()
	{
	    return columnNames.length;
	}

	/**
	 * Get the number of rows in the table.
	 * @return	the number of rows.
	 */
	public int getRowCount()
	{
	    if ( null != rows )
	        return rows.size();
	        
	    return 0;
	}

	/**
	 * Only the button column is modifiable by the user.
	 * @param	row		the cell's row
	 * @param	column	the cell's column
	 * @return	true if column is modifiable, otherwise false
	 */
	public boolean isCellEditable( int row, int column)
	{
		// Column 8 is the blank-headed button column.
		return column == 8;
	}
	
	/**
	 * Replaces all rows with a new list. Each record gets its own view and panel, and all of them
	 * share one row handler.
	 */
	final void setRows( ArrayList theRows )
	{
	    // Save in local vector.
	    rows = new ArrayList();
	    // Create component to display. Add to vector and table.
	    for (Iterator listItr=theRows.iterator(); listItr.hasNext();)
	    {
	        GameRecord2 record = (GameRecord2) listItr.next();
	        Row     row	  = new Row();
	        ContentView contentView   = new ContentView(owner,record.gameId);
	        ContentPanel ip        = new ContentPanel(owner,contentView);
	        // Row button listens to show game messages
	        contentView.addActionListener(rowHandler);
			row.setRecord( record );
			row.setButton( ip );
			rows.add(row);
	    }
	}

	/**
	 * Initialize a single cell. Player names and move log are displayed as text
	 * in a column. Game outcome and time are derived from the game record. Game
	 * moves are rendered in a text block. The last button column contains
	 * 'Show Game' buttons.
	 * 
	 * @param	row		the row to be initialized
	 * @param	col		the column to be initialized
	 * @return	the value contained in the cell.
	 */
	public Object getValueAt(int row, int col)
	{
	    Object value = null;
	    // A negative row, a row past the end, or no rows yet gives null.
	    if (row >= 0 && null != rows)
	    {
	        if ( row < rows.size() )
	        {
	            Row r = (Row) rows.get(row);
	            switch (col)
	            {
	            case 0:
					value = ((GameRecord2)r.record()).playerNames[0];
	                break;
	            case 1:
					value = ((GameRecord2) r.record()).playerNames[1];
	                break;
	            case 2:
					value = ((GameRecord2) r.record()).outcome;
	                break;
	            case 3:
					// Boxed as Integer, which getColumnClass then reports for this column.
					value = Integer.valueOf(((GameRecord2) r.record()).moveCount);
	                break;
	            case 4:
	                // Moves are joined with newlines and no trailing one, so three moves give
	                // 'a\nb\nc'. Null moves leave the cell null, and an empty array gives an empty
	                // string.
	                if (((GameRecord2) r.record()).moves != null)
	                {
	                    value = "";
	                    for (int j = 0; j < ((GameRecord2)r.record()).moves.length; j++)
	                    {
							value = value + (((GameRecord2) r.record())).moves[j];
	                        if (j < (((GameRecord2)r.record())).moves.length - 1)
	                        {
	                            value = value + "\n";
	                        }
	                    }
	                }
	                break;
	            case 5:
					value = ((GameRecord2) r.record()).startDate;
	                break;
	            case 6:
					value = ((GameRecord2)r.record()).endDate;
	                break;
	            case 7:
					value = ((GameRecord2) r.record()).replayUrl;
	                break;
	            case 8:
	                value = r.button();
	                break;
	            default:
	                break;
	            }
	        }
	    }
	    return value;
	}
	
}
