package game;

import java.awt.Color;
import java.awt.Font;

 /**
  * Army layout whose row and column positions are mirrored for the flipped board.
  */
 class FlippedBoardLayout extends Army {
  FlippedBoardLayout(int ofst, int lbl, byte bordrSz, ClientApplet parentFrame, byte col,
                              BoardPanel boardPnl, Font newFont) {
    super(ofst,lbl,bordrSz,parentFrame,col, boardPnl, newFont);
    footer = 490;
    header = 198;
    areaX = baseX;
    areaY = baseY + 2;
    maxRow = 9;
    minRow = 0;
    markedIndex = -1;
    bgColor = (side == 0 ? Color.red : sideColor);
    layoutPieces();
  }

  // sets the offset and the column bounds for the side being shown
  @Override
  void layoutPieces() {
     if (side == 0 && !client.getBoardPanel().isRotated() ||
       side == 1 && client.getBoardPanel().isRotated()) {
       //set offset appropriately
       this.setOffset(0, 20);
       areaY = baseY + 2;
       header = 198;
       maxCol = 3;
       minCol = 0;
       farCol = 9;

     }
     else {
       this.setOffset(0, 20 + 240);
       areaY = baseY - 1 + 300 + 1;
       maxCol = 9;
       minCol = 6;
       farCol = 0;
     }
     originX = getOffX() + 5;
     originY = getOffY() + 3;
   }
 @Override
 protected byte mapIndex(byte dim, byte row, byte col) { //mirrors positions outside the bounds
   byte nIndex = -1;

   if (row < minRow || row > maxRow || col < minCol || col > maxCol) {
     row = (byte)(9 - row);
     col = (byte)(9 - col);
   }

   if (1 == dim)
     nIndex = row;
   else if (2 == dim)
     nIndex = col;

   return nIndex;
 }
   @Override
   protected byte mapIndexFlipped(byte dim, byte row, byte col) { //mirrors positions past column 3
     byte nIndex = -1;

     if (col > 3) {
       row = (byte)(9 - row);
       col = (byte)(9 - col);
     }

     if (1 == dim)
       nIndex = row;
     else if (2 == dim)
       nIndex = col;

     return nIndex;
  }
 }
