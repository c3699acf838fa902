/*
 * GridView set up with 4-pixel spacing, icon scale 48, icon size 47 and 49-by-50 cells.
 */
package game;

import java.awt.Color;

public class ColorPanel extends GridView
{
	public ColorPanel(Color bgColor, Color fgColor) { 
		super(4, 10, bgColor, fgColor);
		spacingX = spacingY = 4;
		setIconScale((short)48);
		setIconSize((short)47);
		setCellSize((short)49, (short)50);
	}
}
