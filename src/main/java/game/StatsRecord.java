/*
 * Player record holding a value and a count for each of the game modes 0 to 4. reset marks every
 * mode empty with -1, and appendDetails prints only modes whose value is not negative, as the
 * short name followed by ": #7 (12)" for value 7 and count 12.
 */
package game;

public class StatsRecord extends PlayerInfo {
    
    StatsRecord(String name, String info) {
	super(name, info);
    }
    
    StatsRecord(String name) {
        this(name, null);
    }
    
    @Override
    protected void reset() {
	values = new short[5];
	counts = new int[5];
	for(int i = 0; i < values.length; i++) {
	    values[i] = -1;
	    counts[i] = -1;
	}
    }
    
    @Override
    protected void appendDetails(StringBuilder s) {
	for(byte mode = 0; mode <= 4; mode++) {
	    if(getValue(mode) >= 0) {
		s.append(" ");
		s.append(GameOptions.getModeShortName(mode));
		s.append(": #");
		s.append(getValue(mode));
		s.append(" ");
		s.append("(");
		s.append(getCount(mode));
		s.append(")");
	    }
	}
    }
}
