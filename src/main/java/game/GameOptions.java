package game;

import com.belmerex.util.Messages;
import java.io.Serializable;
import java.util.Vector;

/**
 * Class <code>GameOptions</code> represents options for a
 * game to be played: a game mode plus bit switches that
 * turn special rules on.
 */
public class GameOptions extends Piece2 implements Serializable {
	/**
	 * Table of <code>Piece</code> counts for multiple game modes.
	 * <code>modeCounts[i]</code> holds the count of each piece
	 * type for the <code>i</code>th mode.
	 */
	public static final byte[][] modeCounts={
	{1,1,2,3,4,4,4,5,8,1,6,1}, 
	{1,1,0,0,0,0,0,1,2,1,1,1},
	{1,1,1,1,2,2,2,2,4,1,2,1}, 
	{1,1,0,0,0,0,0,2,2,1,2,1},
	{0,0,0,0,0,0,3,3,0,0,3,1}
	};

	/**
	 * Total number of pieces for each game mode, in the same
	 * order as <code>modeCounts</code>.
	 */
	public static final byte[] modeSizes={40, 8, 20, 10, 10};

	/**
	 * Message keys of the mode names. This array is indexed
	 * by mode.
	 */
	private static final String[] modeKeys = {
	    "CLASSIC",
	    "BARRAGE",
	    "ULTIMATELIGHTNING",
	    "DUEL","ROCKPAPERSCISSORS" };

	/**
	 * Short display keys, indexed by mode like modeKeys. Keep both tables in step, since each
	 * lookup checks only its own length.
	 */
	private static final String[] modeShortKeys = {
	    "CLASSIC",
	    "BARRAGE","ULTIMATELIGHTNING_SHORT",
	    "DUEL",
	    "ROCKPAPERSCISSORS_SHORT" };
	
	/** Rule names, indexed by bit position in the option switches. */
	private static final String[] ruleNames = {"One-Time Bombs",
	        "Radius Bombs","Secrecy","Complete Visibility","Range Attack",
	        "Economy","Movable Flag","Aggression",
	        "Super Spy","Mobility","Blitzkrieg","Visible Flag",
	        "Remain Visible","Rescue","Probability Kill"};

	/** Fixed values that are part of the serialized form. */
	private final int magicWord=26607;
	private final int magicBits=16;
	private final int magicCheck=18286;
	private final int magicSeed=8321;

	/**
	 * Returns null for a mode outside the key table.
	 */
	public static String getModeName(byte mode){
	    String s=null;
	    if(mode>=0&&mode<modeKeys.length)
	        s=Messages.getString(modeKeys[mode]);
		return s;
	}
	
	public static String getModeShortName(byte mode){
	    String s=null;
	    if(mode>=0&&mode<modeShortKeys.length)
	        s=Messages.getString(modeShortKeys[mode]);
		return s;
	}
	
	/**
	 * Returns null, not an empty vector, when no rule bit is set; otherwise the rule names of the
	 * set bits, lowest bit first.
	 */
	public static Vector rulesToVector(int rules){
	    Vector vector=null;
	    if(rules!=0){
	        vector=new Vector();
	        addRuleNames(rules,vector);
	    }
	    return vector;
	}
	
	/**
	 * Clears the vector, then adds one name per set bit, lowest bit first. For rules=129 that is
	 * "One-Time Bombs" then "Aggression". Bits past the last rule name are ignored, and a null
	 * vector is left alone.
	 */
	public static void addRuleNames(int rules,Vector vector){
	    if(vector!=null){
	        vector.removeAllElements();
	        int j=ruleNames.length;
	        // The loop is bounded by the table length, so the sign-extending shift of a negative
	        // value cannot keep it running.
	        for(int i=0;i<j&&i<ruleNames.length;i++){
	            if((rules&1)>0)
	                vector.addElement(ruleNames[i]);
	            rules>>=1;
	        }
	    }
	}
	
	
	/**
	 * Constructs a <code>GameOptions</code> with a type identifier and
	 * attributes.
	 * 
	 * @param type Mode identifier of the game type.
	 * @param attributes Bit switches of the rules that apply to the game.
	 */
	public GameOptions(byte type, int attributes) {
		super(type, attributes);
	}

	/**
	 * Constructs a <code>GameOptions</code> with a mode identifier,
	 * options and the starting money.
	 * 
	 * @param mode Mode identifier of the game type.
	 * @param options Bit switches of the rules that apply to the game.
	 * @param startingMoney The money each player starts with in an economy game.
     */
	public GameOptions(byte mode, int options, int startingMoney) {
		super(mode, options, startingMoney);
	}

	/**
	 * Constructs a <code>GameOptions</code> from its option
	 * switches only.
	 * 
	 * @param options Bit switches of the rules that apply to the game.
	 */
	public GameOptions(int options){
		super(options);
	}
	
	/**
	 * 128 is bit 7, the "Aggression" entry of ruleNames.
	 */
	public boolean isAggression() {
		return hasOption(128);
	}
	
    public boolean isBlitzkrieg() {
		return hasOption(1024);
	}
	
	/**
	 * Mode 0 is the CLASSIC entry of the mode tables.
	 */
	public boolean isClassic() {
		return isType(0);
	}
	
    public boolean isCompleteVisibility(){
        return hasOption(8);
	}
	
	/**
	 * 32 is bit 5, named "Economy" in ruleNames.
	 */
	public boolean isBountyEnabled() {
		return hasOption(32);
	}
	
	/**
	 * 512 is bit 9, named "Mobility" in ruleNames.
	 */
	public boolean isLongMovesAllowed(){
        return hasOption(512);
	}
	
	public boolean isMovableFlag(){
        return hasOption(64);
    }	
	
	public boolean isRemainVisible(){
        return hasOption(4096);
   	}	
	
	/**
	 * 1 is bit 0, named "One-Time Bombs" in ruleNames.
	 */
	public boolean isBombSingleUse(){
        return hasOption(1);
    }	
	
	public boolean isProbabilityKill(){
        return hasOption(16384);
	}	
	
	public boolean isBombBlast(){
        return hasOption(2);
    }	
	
	public boolean isRangeAttack() {
		return hasOption(16);
	}
	
	public boolean isRescue(){
        return hasOption(8192);
    }	
	
	public boolean isMovableBombs() {
		return isType(4);
	}
	
    public boolean isHidden(){
        return hasOption(4);
	}
	
	public boolean isSuperSpy(){
        return hasOption(256);
	}
	
	public boolean isTwoSquareMoves(){
        return isType(2);
	}
	
	public boolean isVisibleFlag(){
        return hasOption(2048);
	}

	/** The money each player starts with in an economy game. */
	public int getStartingMoney() {
		return flags;
	}
	
}
