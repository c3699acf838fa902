package game;

import java.io.Serializable;

/**
 * Represents the state of a game: the info and the pieces of each player.
 * 
 * 
 * @see GameInfo
 */
public abstract class GameState2 implements Serializable {

    /**
     * Current positions of pieces for each player in the game.
     * Indexed by player ID.
     */
    protected SerialRecord[] playerStates;

    /**
     * The info of the game as it stands
     */
    protected GameInfo info;

    /**
     * Leaves info and playerStates null. toString and getSize need both set first.
     */
    protected GameState2() {
        info = null;
    }

    public GameState2(GameInfo info) {
        if(null == info) {
            throw new IllegalArgumentException();
        } else {
            this.info = info;
        }

        // One slot per possible player, each null until a state is stored.
        playerStates = new SerialRecord[this.info.getMaxPlayers()];
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(info.toString());
        sb.append("\n");

        for(int i=0; i < playerStates.length; i++) {
            if(playerStates[i] != null) {
                sb.append(playerStates[i].toString());
                sb.append("\n");
            } else {
                sb.append("gp[" + i + "]: null\n");
            }
        }

        return sb.toString();
    }

    public GameInfo getInfo() {
        return info;
    }

    /**
     * An id out of range returns null, the same as an empty slot.
     */
    public SerialRecord getPieceState(short gpId) {
        SerialRecord g = null;

        if((gpId >= 0) && (gpId < playerStates.length)) {
            g = playerStates[gpId];
        }

        return g;
    }

    /**
     * Total is the info size plus each stored state's encoded size. Empty slots add nothing.
     */
    private int computeSize() {
        int sum = info.getSize();

        for(int i=0; i < playerStates.length; i++) {
            if(playerStates[i] != null) {
                sum += playerStates[i].getEncodedSize();
            }
        }

        return sum;
    }

    public int getSize() {
        return computeSize();
    }
}
