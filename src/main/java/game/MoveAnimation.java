package game;

import java.awt.Image;

/**
* Store the screen coords necessary to animate a move on the board.
* Requires both a piece location, and a target screen location.
*/
class MoveAnimation {
    byte kind;
    int startX, startY,
                    endX, endY,
                    currentX, currentY;
    float slope, intercept;
    Image image;
    int stepSize;
    boolean movingRight,  // stores the direction of the movement
                     movingDown;
                    final BoardPanel board;


  MoveAnimation(BoardPanel board_,
                  Army army, byte col, byte row, byte kind_) {

    board = board_;
    init(army, col, row, kind_);
  }

  // init again only when the piece changes.
  // to reset the end position again, use "setTarget"
  protected void init(Army army, byte col, byte row, byte kind_) {
    startX = army.cellX(col);
    startY = army.cellY((int) row);
    kind = kind_;
    // Targeting the start position means a new piece does not move until setTarget is called.
    setTarget(startX, startY);
  }

  protected void setTarget(int endX_, int endY_) {
    endX = endX_;
    endY = endY_;
    currentX = startX;
    currentY = startY;

    // y = mx + b, in terms of startX, endX, currentX
    slope = (float)(endY - startY) / (endX - startX);
    intercept = startY - slope * startX;

    // a vertical move steps along y instead
    stepSize = (endX == startX ? endY - startY : endX - startX) / 30;
    movingRight = endX > startX;
    movingDown  = endY > startY;

    // if we're moving tiny distances, our step sizes will
    // always be zero.  handle that case:
    if (0 == stepSize) {
      if (endX == startX ? movingDown : movingRight)
        stepSize = 1;
      else
        stepSize = -1;
    }
  }

  /**
   * Stops when current has reached the end point or passed it on either axis. Passing is seen as a
   * flip in the direction flags.
   */
  boolean isMoving() {
    boolean currentlyMovingRight = endX > currentX,
                currentlyMovingDown  = endY > currentY;
    return (currentlyMovingRight == movingRight) &&
            (currentlyMovingDown == movingDown) &&
            ((endX != currentX) || (endY != currentY));
  }

  // sets the currentX, currentY to a new location
  // on the road to the endX, endY. returns the
  // new currentY for easy plotting.
  int advance() {
    if (isMoving()) {
      if (endX == startX) {
        currentY += stepSize;
      } else {
        currentX += stepSize;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive coordinates.
        currentY = (int)(slope * currentX + intercept + 0.5f);
      }

      if (!isMoving()) {
        // we got to the other side. force the currentX
        // and currentY to actually be the endX and endY
        // because rounding errors may cause us to fall
        // short of what we want. this guarantees we'll
        // show up in the exact right place.
        currentX = endX;
        currentY = endY;
      }
    }
    return currentY;
  }

  Image getImage() {
    return image;
  }
  int getX() {
    return currentX;
  }
  int getY() {
    return currentY;
  }

}
