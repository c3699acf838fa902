package game;

import java.awt.Color;
import java.awt.Font;

 /**
  * Army layout whose row and column positions are mirrored for the flipped board.
  */
 class FlippedBoardLayout extends Army {
  FlippedBoardLayout(int x, int y, byte side, ClientApplet app, byte modeIndex,
                              BoardPanel board, Font font) {
    super(x,y,side,app,modeIndex, board, font);
    boundsWidth = 490;
    boundsHeight = 198;
    boundsX = x;
    boundsY = y + 2;
    maxX = 9;
    minX = 0;
    filterX = -1;
    color = (side == 0 ? Color.red : BLUE);
    layoutForRotation();
  }

  // sets the offset and the column bounds for the side being shown
  @Override
  void layoutForRotation() {
     // Shows rows 0–3 for side 0 unrotated or side 1 rotated; otherwise shows rows 6–9, drawn 240
     // pixels lower.
     if (side == 0 && !app.getBoardPanel().isRotated() ||
       side == 1 && app.getBoardPanel().isRotated()) {
       //set offset appropriately
       this.setOffset(0, 20);
       boundsY = y + 2;
       boundsHeight = 198;
       maxY = 3;
       minY = 0;
       filterY = 9;

     }
     else {
       this.setOffset(0, 20 + 240);
       boundsY = y - 1 + 300 + 1;
       maxY = 9;
       minY = 6;
       filterY = 0;
     }
     // The grid origin is recomputed from the label position after the offset changes.
     gridX = getLabelX() + 5;
     gridY = getLabelY() + 3;
   }
 @Override
 protected byte transformCoord(byte dim, byte x, byte y) { //mirrors positions outside the bounds
   byte nIndex = -1;

   // Positions outside the current bounds are mirrored through the board centre: (2, 7) becomes
   // (7, 2).
   if (x < minX || x > maxX || y < minY || y > maxY) {
     x = (byte)(9 - x);
     y = (byte)(9 - y);
   }

   // dim 1 picks the column and 2 the row; any other value returns -1.
   if (1 == dim)
     nIndex = x;
   else if (2 == dim)
     nIndex = y;

   return nIndex;
 }
   @Override
   protected byte transformCoordInverse(byte dim, byte x, byte y) { //mirrors positions past row 3
     byte nIndex = -1;

     // Unlike transformCoord, only the row decides here: rows 4–9 are mirrored whatever the
     // current bounds.
     if (y > 3) {
       x = (byte)(9 - x);
       y = (byte)(9 - y);
     }

     if (1 == dim)
       nIndex = x;
     else if (2 == dim)
       nIndex = y;

     return nIndex;
  }
 }
