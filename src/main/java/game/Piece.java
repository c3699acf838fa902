package game;

import java.io.Serializable;
import java.util.Random;

/**
* A single piece on the game board.
* Stores its position, rank and state.
*/
public class Piece implements Serializable {
  /**
   * Percent chance that the row rank (attacker) beats the column rank (defender), both in rank
   * order 0 to 11. -1 means 100 minus the reverse entry. 101 always wins, 0 never does. There are
   * rows only for ranks 0 to 10.
   */
  static public final int[][] WIN_CHANCE = {
//   Mar Gen Clo Maj Cap Lie Ser Min Sco Spy Bom Fla
     {50, 75, 80, 85, 90, 95, 97, 98, 99, 75, 0, 101},  // Mar
     {-1, 50, 75, 80, 85, 90, 95, 97, 98, 95, 0, 101},  // Gen
     {-1, -1, 50, 75, 80, 85, 90, 95, 97, 95, 0, 101},  // Clo
     {-1, -1, -1, 50, 75, 80, 85, 90, 95, 95, 0, 101},  // Maj
     {-1, -1, -1, -1, 50, 70, 75, 80, 85, 95, 0, 101},  // Cap
     {-1, -1, -1, -1, -1, 50, 70, 75, 80, 95, 0, 101},  // Lie
     {-1, -1, -1, -1, -1, -1, 50, 70, 75, 95, 0, 101},  // Ser
     {-1, -1, -1, -1, -1, -1, -1, 50, 70, 95, 95, 101}, // Min
     {-1, -1, -1, -1, -1, -1, -1, -1, 50, 95, 0, 101},  // Sco
     {85, -1, -1, -1, -1, -1, -1, -1, -1, 50, 0, 101},  // Spy
     {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 50, 101}, // Bom
  };
  // Names and on-screen symbols for each piece.
  // These are indexed by the rank value.

  static private final String RANK_NAMES[] = {
    "Marshal", "General", "Colonel", "Major", "Captain", "Lieutenant",
    "Sergeant", "Miner", "Scout", "Spy", "Bomb", "Flag" };

  /**
   * The row is picked by the caller's choice: row 0 numbers the Marshal 1, row 1 numbers it 10.
   */
  static private final String SYMBOLS[][] = {
    {"1", "2", "3", "4", "5", "6", "7", "8", "9", "S", "B", "F", "10"},
    {"10","9", "8", "7", "6", "5", "4", "3", "2", "S", "B", "F", "1"}
  };

  /**
   * Ranks 0 to 8 give 30 - 3(rank + 1): Marshal 27, Scout 3. The Spy gives 15, and ranks above 9
   * give -1.
   */
  static public byte getCost(byte rank)
  {
	  byte range = -1;
	  
	  if (rank > 9)
		  range = -1;
	  else
	  	if (rank == 9)
	  	  range = 15;
	  else
		  range = (byte)(30 - (3 * (rank+1)));
	
	  return range;	  
  }

  /**
  * Gets a string representing the piece's rank
  * given its rank value in byte format.
  */
  static public String typeName(byte rank) {
     String result;

     try {
        result = RANK_NAMES[rank];
     } catch (Exception ex) {
        result = null;
     }

    return result;
  }

  private byte rank,   // marshal, spy, scout, Etc.
                  col,    // column on the gameboard.
                  row;    // row on the gameboard.
  private boolean offBoard,   // not on the board: unplaced or captured.
                     revealed,  // showing/ non-hidden status.
                     moved,     // whether it has been moved or not.
                     rescued;   // whether it was brought back by a rescue.
                    /**
                     * Transient, so it is null after deserialization. rollBattle creates it when
                     * needed.
                     */
                    transient private Random random; // for resolving attacks

  /**
  * Constructor: Create a new piece of the
  * specified rank at the specified column and row.
  */
  public Piece(byte rank_, byte col_, byte row_) {
    rank = rank_;
    offBoard = true;

    col = col_;
    row = row_;

    moved = false;
    revealed = false;
    random = null;
  }

  /**
  * Resolves an attack by this piece on a piece of the given rank.
  * Return value: 0 == this piece wins, 1 == this piece loses,
  * 2 == draw, 3 == the flag is captured.
  * With Probability Kill the outcome is rolled from WIN_CHANCE.
  */
  public byte resolveAttack(byte targetRank, boolean aggression,
                            boolean superSpy, boolean sergeantBomb, boolean probabilityKill)
  {
     byte result;
     byte myRank = rank;
     if (probabilityKill) //roll the outcome
     {
     	result = rollBattle(myRank, targetRank);
     }
     else
     {
     	result = 1;
     }

     // Equal ranks: aggression makes the attacker win. Otherwise it is a draw, except that with
     // probability kill the rolled result (50% on the diagonal) stands.
     if (targetRank == myRank)
     {
        if(aggression)
            result = 0;
		else
			if(!probabilityKill)
				result = 2;
     }

     else if(superSpy && rank == 9 && 10 != targetRank) {// 9: spy 10:bomb
         if (targetRank == 11)
             result = 3;
         else
             result = 0;
     }
     else if ((rank < 9) && (targetRank < 9) && (!probabilityKill) &&
        (rank < targetRank))
     {
        result = 0;
     }
     else if (targetRank == 10) { //bomb
         //miners capture bombs, or sergeants instead when sergeantBomb is set
         if (7 == rank && !sergeantBomb || 6 == rank && sergeantBomb) {
             // Rolls as rank 7, so a sergeant under sergeantBomb gets the Miner's 95%.
             if (probabilityKill)
             	result = rollBattle((byte)7, targetRank);
             else
             	result = 0;
         }
     }
     else if(targetRank == 11) {//flag
         result = 3;
     }
     else if(rank == 10 && !probabilityKill && targetRank != 7){
         //a bomb beats everything but a miner
         result = 0;
     }
     else if (rank == 9 && targetRank == 0 && !probabilityKill) 
     {
     	//Spy vs Marshal
     	result = 0;
     }
     else if (targetRank == 9 && !probabilityKill)
     //anyone else vs. spy
     {
     	result = 0;
     }
     return result;
  }

  /**
  * Resolves an attack by this piece on the specified piece.
  */
  public byte fight(Piece other, boolean aggression,
                              boolean superSpy, boolean sergeantBomb,
                              boolean probabilityKill)
  {
	byte targetRank = other.getType();

    return resolveAttack(targetRank, aggression,
                         superSpy, sergeantBomb, probabilityKill);
  }

  public String getSymbol(int choice) {
     return SYMBOLS[choice][rank];
  }
  public byte getType() {
    return rank;
  }
  public byte getX() {
    return col;
  }
  public byte getY() {
    return row;
  }

   public boolean isRevealed() {
     return revealed;
   }
   public boolean isOffBoard() {
     return offBoard;
   }
   public boolean isMoved() {
     return moved;
   }
   public boolean isRescued() {
     return rescued;
   }

  /**
   * Get points value of this piece: 9 for the Marshal down to
   * 1 for the Scout, 1 for the Spy, 5 for the Bomb and 10 for the Flag.
   */
  public byte getValue() {
    // For ranks 0 to 8, value is 9 - rank: Marshal 9, Scout 1.
    int result;
    switch (rank) {
      case 9: // Spy
        result = 1;
        break;
      case 10: // Bomb
        result = 5;
        break;
      case 11: // Flag
        result = 10;
        break;
      default:
        result = 9 - rank;  //Marshal is 9, General is 8, etc.
    }
    return (byte)result;
  }

  // ===========================================================
  //  MUTATORS / EVENTS
  // ===========================================================

  public void setOffBoard(boolean offBoard) {
    this.offBoard = offBoard;
  }

  public void reveal() {
    this.revealed = true;
  }

  public void markMoved() {
    this.moved = true;
  }

  public void markRescued() {
    this.rescued = true;
  }

  public void setX(byte newCol) {
    col = newCol;
  }
  public void setY(byte newRow) {
    row = newRow;
  }


  // ===========================================================
  //  . . .  H e l p e r   M e t h o d s . . .
  // ===========================================================

  public String toString() {
    // Throws for a rank outside 0 to 11, unlike typeName.
    return RANK_NAMES[rank];
  }


private byte rollBattle(byte myRank, byte targetRank){
    byte outcome = 2;
    if (random == null)
            random = new Random();
    // nextInt() % 100 lies in -99..99, so the roll is 1 to 100.
    int roll = Math.abs((random.nextInt()) % 100) + 1;
    int chance = WIN_CHANCE[myRank][targetRank];
    // For example, General against Marshal gives 100 - 75 = 25.
    if(chance < 0) chance = 100 - WIN_CHANCE[targetRank][myRank];
    // A roll equal to chance leaves outcome 2, a draw. With 50: rolls 1 to 49 win, 50 draws, 51 to
    // 100 lose.
    if(roll < chance){//win
        if (targetRank == 11)
                outcome = 3;
        else
                outcome = 0;
        }
    else if(roll > chance){//lose
        outcome = 1;
        }

    return outcome;
   }

}
