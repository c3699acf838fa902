/*
 * Serializable record of the pieces of one rank id for one owner, decoded from a byte buffer after
 * the SerialRecord header. readFrom fills the piece list with new Piece objects, or, when given an
 * array of dead pieces, moves matching off-board pieces back onto the board so existing objects
 * are reused. The list is cleared and refilled on each read, and getEncodedSize reports the bytes
 * the record occupies.
 */
package game;

import com.belmerex.util.ByteReader;
import java.io.Serializable;
import java.util.Vector;

public class PieceState extends SerialRecord implements Serializable
{
	/**
	 * Null until the first readFrom; getEncodedSize counts only the header while it is null, and
	 * copyPieces and toString need a prior read.
	 */
	private Vector pieces;
	private short id;
	private byte owner;
	private short rank;
	
	/**
	 ** Data class - does not perform checks.
	 */
	PieceState(){};

	private void addPiece(Piece p) { pieces.addElement(p); }
	
	/** Returns the rank id this PieceState describes. */
	public short getRank() { return rank; }
	
	/**
	 ** State for the given pieceRank is encoded as:
	 **   2/sh Id
	 **   1/by   Owner
	 **   2/sh Rank id
	 **   1/by Piece count
	 **   For each piece described:
	 **       by[0] rank
	 **       by[1] col
	 **       by[2] row
	 **       by[3] flags
	 */
	@Override
	public int getEncodedSize()
	{
		int len = super.getEncodedSize();
		if(pieces == null) return len;
		// A fixed 6 bytes for id, owner, rank and count, plus 4 per piece; e.g. 3 pieces add 18
		// bytes on top of the superclass size.
		len += 2+1+2+1 + (pieces.size() * 4);
		return len;
	}
	
	private Piece createPiece(byte rank, byte col, byte row, boolean dead, byte flags)
	{
		Piece piece = new Piece(rank, col, row);
		piece.setOffBoard(dead);
		// Flag bit 1 reveals the piece and bit 2 marks it moved, and other bits are ignored; e.g.
		// flags 3 sets both.
		if((flags & 1) > 0) piece.reveal();
		if((flags & 2) > 0) piece.markMoved();
		addPiece(piece);
		return piece;
	}
	
	/**
	 * Shallow clone: the Vector is new but holds the same Piece objects.
	 */
	public Vector copyPieces() { return (Vector) pieces.clone(); }
	
	private boolean revivePiece(byte col, byte row, byte rank, byte flag, Piece[] dead)
	{
		boolean didMove = false;
		// Takes the first entry that is off board and has the requested rank, so duplicate ranks
		// are revived in array order and each call revives at most one piece.
		for(int i = 0; i < dead.length && !didMove; i++)
		{
			if(!dead[i].isOffBoard()) continue;
			if(dead[i].getType() != rank) continue;
			didMove = true;
			dead[i].setX(col);
			dead[i].setY(row);
			dead[i].setOffBoard(false);
			if((flag & 1) > 0) dead[i].reveal();
			if((flag & 2) > 0) dead[i].markMoved();
			addPiece(dead[i]);
		}
		// Throws IllegalStateException when no off-board piece of that rank remains, so any value
		// that is returned is true.
		if(!didMove) throw new IllegalStateException("No dead piece of rank " + rank + " available.");
		return didMove;
	}

	@Override
	public int readFrom(byte[] buffer, int start)
	{
		return readFrom(buffer, start, null);
	}
	
	public int readFrom(byte[] buffer, int start, Piece[] deadPieces)
	{
		// The superclass reads its header first and returns its length, which offsets the fields
		// below.
		int index = start + super.readFrom(buffer, start);
		id = ByteReader.readShort(buffer, index); index += 2;
		owner = buffer[index++];
		rank = ByteReader.readShort(buffer, index); index += 2;
		// Count is a signed byte, so a count above 127 reads as negative and the loop then runs
		// zero times.
		byte count = buffer[index++];
		if(pieces == null)
		{
			pieces = new Vector();
		}
		else
		{
			pieces.removeAllElements();
		}
		
		for(int i = 0; i < count; i++)
		{
			byte rank = buffer[index++];
			byte col = buffer[index++];
			byte row = buffer[index++];
			byte flag = buffer[index++];
			// With a dead-piece array, pieces are taken from it instead of created; createPiece
			// always receives dead=false.
			if(deadPieces != null)
			{
				revivePiece(col, row, rank, flag, deadPieces);
			}
			else
			{
				createPiece(rank, col, row, false, flag);
			}
		}
		// Returns the size computed from the piece count just read, not the distance the index
		// advanced.
		return getEncodedSize();
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// Casts the raw Vector without a check; moved pieces get S, revealed pieces get M, and
		// dead pieces show no position.
		for(Piece p : (Vector<Piece>) pieces)
		{
			sb.append(" "); sb.append(p); sb.append(" ");
			if(p.isOffBoard())
				sb.append("DEAD"); 
			else
			{
				sb.append(p.getX()); sb.append(","); sb.append(p.getY());
				if(p.isMoved()) { sb.append(" "); sb.append('S');}
				if(p.isRevealed()) { sb.append(" "); sb.append('M');}
			}
			sb.append("\n");
		}
		return sb.toString();
	}
}
