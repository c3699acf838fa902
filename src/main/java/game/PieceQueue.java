/*
 * Tracks, per player, a limited number of rescues, with the allowance set by the game mode. A
 * caller first sets the rescuer with setRescuer. setRescued then stores that rescuer and the
 * rescued piece if the rescuer is eligible. It marks the rescued piece and remembers it and its
 * code as the latest.
 */
package game;

class PieceQueue {
   Piece[] chain;
   Piece[] sources;
   byte player;
   byte capacity;
   /**
    * Slots per mode index: mode 0 allows 4, mode 2 allows 2, modes 1, 3 and 4 allow 1; a mode
    * outside 0 to 4 makes reset throw.
    */
   final static byte[] capacityTable = {4, 1, 2, 1, 1};
   Entity history;
   Piece currentTarget;
   Piece lastTarget;
   byte lastCode;
   boolean locked;

   void reset(byte player, byte mode) {
     capacity = capacityTable[mode];
     this.player = player;
     // Both arrays are sized to the full capacity, which then counts down as slots fill.
     chain = new Piece[capacity];
     sources = new Piece[capacity];
     currentTarget = null;
     lastTarget = null;
     locked = false;
     lastCode = -1;
   }
   byte getCapacity() {return capacity;}
   byte getRescuedId() {return lastCode;}
   Piece getRescued() {return lastTarget;}
   /**
    * Must be called before setRescued, which uses this piece as the rescuer.
    */
   void setRescuer(Piece current) {currentTarget = current;}
   PieceQueue(byte player, byte mode) {
     reset(player, mode);
     // history is created once here; reset does not clear it.
     history = new Entity();
   }

   boolean setRescued(Piece aPiece, byte code) {
       return pushWithTarget(currentTarget, aPiece, code);
   }

   /**
    * Fills from the last slot backwards: with capacity 2 the first rescue goes to index 1 and the
    * second to index 0. target must be non-null when aPiece is eligible, since markRescued is
    * called on it.
    */
   boolean pushWithTarget(Piece aPiece, Piece target, byte code) {
     boolean wasAble = isEligible(aPiece);
     if (wasAble) {
       capacity--;
       chain[capacity] = aPiece;
       sources[capacity] = target;
       lastTarget = target;
       target.markRescued();
       lastCode = code;
     }
     return wasAble;
   }

   boolean isEligible(Piece aPiece) {
      // room left, rank 8 excluded, and not already queued
      boolean ok = capacity > 0;
      if (ok) {
        ok = aPiece.getType() != 8;
        // Scans every slot and stops once one holds aPiece; empty slots are null and never match a
        // non-null piece.
        for (int index = 0; ok && index < chain.length; ok = chain[index] != aPiece, ++index) ;
      }
      return ok;
   }
 }
