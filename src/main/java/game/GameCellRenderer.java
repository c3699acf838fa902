package game;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * One label is reused for every cell, so each property set here carries over to later cells unless
 * it is set again on every call.
 */
public class GameCellRenderer extends JLabel implements ListCellRenderer
{
	// This is the only method defined by ListCellRenderer.
	// We just reconfigure the JLabel each time we're called.
	public Component getListCellRendererComponent(JList list, Object value,	int index, boolean isSelected, boolean cellHasFocus)
	{
		Choice choice = (Choice) value;
		this.setText(choice.getLabel());
		setIcon(choice.getIcon());
		if (choice.getIcon() != null)
		{
			setVerticalTextPosition(JLabel.CENTER);
			setHorizontalTextPosition(JLabel.RIGHT);
		}
		Color bg,fg;	
		if (choice.getColor() != null)
		{
			// If the item has a color setting and it is selected do the following 
			if (isSelected)
			{
				// Use the list's foreground as background and draw the text in the
				// item's color. If that color equals the new background, use the
				// list's background color for the text instead.
				bg = list.getForeground();
				fg = choice.getColor();
				if (fg.equals(list.getForeground()))
					fg = list.getBackground();
			}
			else
			{
				fg = choice.getColor();
				bg = list.getBackground();
			}
		}
		else
		{
			if (isSelected)
			{
				bg = list.getSelectionBackground();
				fg = list.getSelectionForeground();
			}
			else
			{
				bg = list.getBackground();
				fg = list.getForeground();
			}
		}
	    setBackground(bg);
		setForeground(fg);
		setEnabled(list.isEnabled());
		// Get bold or italicize as appropriate
		Font font = list.getFont();
		int style = font.getStyle();
		// Bold marks a selected choice and italics an enabled one. These bits only add to the list
		// font's own style.
		if ( choice.isSelected() ) style |= Font.BOLD;
		if ( choice.isEnabled()  ) style |= Font.ITALIC;
	    // A new font is derived only when a style bit was added.
	    if ( style != font.getStyle() )
	    	font = font.deriveFont( style );
		setFont(font);
		// Opaque, so the background colors set above are painted.
		setOpaque(true);
		return this;
	}
	
	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		// Adds two pixels of height to every row.
		size.height += 2;
		return size;
	}
}
