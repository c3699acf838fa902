/*
 * Parses, checks and prints a named setup made of a game type from 0 to 4 and a list of Piece
 * placements. parse reads "name,type" followed by rank, column and row triples, fills the setup
 * through addPlacement and rejects it unless isValid passes. toString writes getType, getX and
 * getY in the order parse reads rank, column and row, so its output can be parsed again.
 */
package game;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import com.belmerex.util.StringUtil;

/** A named setup: game type plus a list of piece placements */
public class GameSetup {
    
    private byte gameType;
    private int playerId;
    private String setupName;
    private Vector placements;
    private boolean validated;
    
    /** Parse a setup string */
    public static GameSetup parse(String s) {
	// Every failure ends in an IllegalArgumentException. A missing comma, a comma at position 0 or
	// an empty name keeps "Invalid format". A triple cut short also ends there: in "Mine,2 3 1"
	// the row token is missing, so nextToken throws NoSuchElementException, which the outer catch
	// handles.
	GameSetup setup = null;
	String msg = "Invalid format";
	RuntimeException cause = null;
	int comma = s.indexOf(',');
	if(comma > 0) {
	    String name = s.substring(0, comma);
	    if(!StringUtil.isEmpty(name)) {
		try {
		    StringTokenizer t = new StringTokenizer(s.substring(comma + 1));
		    String sType = t.nextToken();
		    byte type = -1;
		    boolean validType = false;
		    try {
		        type = Byte.parseByte(sType);
			if(type >= 0 && type <= 4) {
			    validType = true;
			} else {
		            msg = "Invalid game type: " + type;
			}
		    } catch(NumberFormatException e) {
		        cause = e;
			msg = "Invalid game type: " + sType;
		    }
		    if(validType) {
			setup = new GameSetup(name, type);
		        try {
			    while(t.hasMoreTokens()) {
			        // Byte.parseByte also throws for numbers outside -128 to 127, which lands in
			        // the "Invalid setup token" branch.
			        byte rank = Byte.parseByte(t.nextToken());
				byte col = Byte.parseByte(t.nextToken());
				byte row = Byte.parseByte(t.nextToken());
			        setup.addPlacement(new Piece(rank, col, row));
			    }
			    if(!setup.isValid()) {
				msg = "Illegal setup.";
			        setup = null;
			    }
			} catch(NumberFormatException e) {
			    cause = e;
			    msg = "Invalid setup token within string.";
			    setup = null;
			}
		    }
		} catch(NoSuchElementException e) {
		    cause = e;
		    setup = null;
		}
	    }
	}
	// The parsing exception, when one was caught, is kept as the cause.
	if(setup == null) {
            throw (cause != null) ? 
		new IllegalArgumentException(msg, cause)
                : new IllegalArgumentException(msg);
	}
        
        return setup;
    }
    
    /** New setup */
    public GameSetup(String name, byte gameType) {
        this(name, gameType, -1);
    }
    
    public GameSetup(String name, byte gameType, int playerId) {
        setupName = name;
	this.gameType = gameType;
	this.playerId = playerId;
        placements = new Vector();
	validated = false;
    }
    
    /** count piece ticks, make sure there are no bad cells etc */
    boolean isValid() {
	// A placement count other than modeSizes[gameType], a null piece, a type outside 0 to 11 or a
	// coordinate outside 0 to 9 fails at once. Each piece then decrements its type's expected
	// count: if the mode expects two of type 5 and three arrive, the third gives -1 and the loop
	// stops; any nonzero count left at the end means too few.
	boolean ok = true;
	if(gameType < 0 || gameType > 4) {
	    ok = false;
	} else if(placements == null || placements.size() != GameOptions.modeSizes[gameType]) {
	    ok = false;
	} else {
	    byte[] pieceTicks = new byte[12];
            /* work on a copy of the expected piece counts */
	    System.arraycopy(GameOptions.modeCounts[gameType], 0, pieceTicks, 0, pieceTicks.length);
	    int index = 0;
	    while(index < placements.size() && ok) {
		Piece p = (Piece) placements.get(index);
		if(p == null) {
		    ok = false;
		} else {
		    if(p.getType() < 0 || p.getType() > 11) {
		        ok = false;
		    } else {
		        if(p.getX() < 0 || p.getX() > 9 || p.getY() < 0 || p.getY() > 9) {
			    ok = false;
			} else {
			    pieceTicks[p.getType()]--;
			    ok = pieceTicks[p.getType()] >= 0;
			}
		    }
		}
		index++;
	    }
	    if(ok) {
		index = 0;
		while(index < pieceTicks.length && ok) {
		    ok = pieceTicks[index] == 0;
		    index++;
		}
	    }
	}
	return ok;
    }

    public void addPlacement(byte rank, byte col, byte row) {
	addPlacement(new Piece(rank, col, row));
    }

    public void addPlacement(Piece p) {
        placements.addElement(p);
    }
    
    public String getName() {
	return setupName;
    }
    
    public Vector getPlacements() {
        return placements;
    }
    
    /**
     * The trailing space after the last triple is harmless because parse splits with
     * StringTokenizer.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(setupName);
        buf.append(',');
	buf.append(gameType);
        buf.append(' ');
        for(Iterator it = placements.iterator(); it.hasNext();) {
            Piece p = (Piece) it.next();
            buf.append(p.getType());
            buf.append(' ');
            buf.append(p.getX());
            buf.append(' ');
            buf.append(p.getY());
            buf.append(' ');
        }
        return buf.toString();
    }
}
