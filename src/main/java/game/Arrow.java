/*
 * Draws a ship-shaped arrow between two board cells. setMove stores the from and to cells, and
 * updateArrow turns them into pixels, picks one of eight angles, places the head and stretches the
 * body to the tail. setRotated mirrors the stored cells and rebuilds the shape. draw paints only
 * when both cells are set and differ.
 */
package game;

import java.awt.Color;
import java.awt.Graphics;

class Arrow
{
	int x, y;
	byte fromX, fromY, toX, toY;
	final ShipShape shape;
	boolean visible;
	
	Arrow(int screenX, int screenY, Color fillColor, Color outlineColor)
	{
		shape = new ShipShape();
		shape.setFillColor(fillColor);
		shape.setBowAndBeam(11, 23);
		shape.setStrokeColor(outlineColor);
		// Initialize coords.
		fromX = toX = -1;
		fromY = toY = -1;
		x = screenX;
		y = screenY;
		visible = false;
	}
	
	void setMove(byte firstX, byte firstY, byte secondX, byte secondY)
	{
		visible = true;
		fromX = firstX;
		fromY = firstY;
		toX = secondX; 
		toY = secondY;
		updateArrow();
	}
	
	void setRotated(boolean flipped)
	{
		// Skips mirroring while no move has been set, because fromX still holds -1.
		if(fromX >= 0)
		{
			fromX = BoardPanel.mirrorCoordinate((byte)1, fromX, true);
			fromY = BoardPanel.mirrorCoordinate((byte)2, fromY, true);
			toX = BoardPanel.mirrorCoordinate((byte)1, toX, true);
			toY = BoardPanel.mirrorCoordinate((byte)2, toY, true);
			updateArrow();
		}
	}
	
	/** Returns the pixel x coordinate of the given board column. */
	private int screenX(byte boardX)
	{
		return Army.cellXFor(boardX, x);
	}
	
	/** Returns the pixel y coordinate of the given board row. */
	private int screenY(int boardY)
	{
		return Army.cellYFor(boardY, y);
	}

	/**
	 * Maps the move direction to one of eight angles in 45-degree steps: same column gives 0 when
	 * toY is smaller and 180 otherwise, same row gives 270 when toX is smaller and 90 otherwise;
	 * e.g. from (2,3) to (4,5) is diagonal with fromX<toX and fromY<toY, so 135.
	 */
	protected int angle()
	{
		int rotAngle = 180;
		if(!(fromY == toY || fromX == toX))
		{
			rotAngle = 135;
			if(fromX > toX)
			{
				if(fromY > toY) rotAngle = 315;
				else rotAngle = 225;
			}
			else if(fromY > toY) rotAngle = 45;
		}
		else if(fromY == toY)
		{
			if(fromX > toX) rotAngle = 270;
			else rotAngle = 90;
		}
		else if(fromY > toY) rotAngle = 0;
		return rotAngle;
	}
	
	protected void draw(Graphics g)
	{
       // Skips drawing when hidden, when any end is unset, or when the move starts and ends on the
       // same cell.
       if(visible && fromX >= 0 && fromY >= 0
           && toX >= 0 && toY >= 0
           && (fromX != toX || fromY != toY))
        {
        	shape.draw(g);
        }
	}
	
	protected void placeHead(int tailX, int tailY, int headX, int headY,
		int angle)
	{
		// The tail-based default center of 23 pixels past the tail cell is kept only for angles
		// outside the eight cases; each case places it relative to the head cell instead.
		int dx = tailX+23;
		int dy = tailY+23;
	    switch(angle)
	    {
	    default: break;
	    case 0: dy = headY+48-5; break;
		case 45: dy = headY + 48; dx = headX; break;
	    case 90: dx = headX+5; break;
	    case 135: dy = headY; dx = headX; break;
		case 180: dy = headY+5; break;
		case 225: dy = headY; dx = headX+47; break;
		case 270: dx = headX+47-5; break;
		case 315: dy = headY+48; dx = headX+47; break;
	    }
	    shape.setCenter(dx, dy);
	}

	protected void updateArrow()
	{
		int tailX = screenX(fromX);
		int tailY = screenY(fromY);
		int headX = screenX(toX);
		int headY = screenY(toY);
		int angle = angle();
		shape.setAngle((short)angle);
		placeHead(tailX, tailY, headX, headY, angle);
		// Body length is the pixel distance between the two cell origins minus 23; e.g. a distance
		// of 100 gives a length of 77.
		long len = Math.round(Geometry.distance(tailX, tailY, headX, headY));
		len -= 23;
		shape.setWingsAndHull((int)len, 11);
	}
}
