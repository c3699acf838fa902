package game;

import java.io.Serializable;

/**
 * Represents the state of a game: the layout and the pieces of each player.
 * 
 * 
 * @see GameInfo
 */
public abstract class GameState2 implements Serializable {

    /**
     * Current positions of pieces for each player in the game.
     * Indexed by player ID.
     */
    protected SerialRecord[] squares;

    /**
     * The layout of the game as it stands
     */
    protected GameInfo layout;

    protected GameState2() {
        layout = null;
    }

    public GameState2(GameInfo layout) {
        if(null == layout) {
            throw new IllegalArgumentException();
        } else {
            this.layout = layout;
        }

        squares = new SerialRecord[this.layout.getMaxPlayers()];
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(layout.toString());
        sb.append("\n");

        for(int i=0; i < squares.length; i++) {
            if(squares[i] != null) {
                sb.append(squares[i].toString());
                sb.append("\n");
            } else {
                sb.append("gp[" + i + "]: null\n");
            }
        }

        return sb.toString();
    }

    public GameInfo getInfo() {
        return layout;
    }

    public SerialRecord getPieceState(short gpId) {
        SerialRecord g = null;

        if((gpId >= 0) && (gpId < squares.length)) {
            g = squares[gpId];
        }

        return g;
    }

    private int computeSize() {
        int sum = layout.getSize();

        for(int i=0; i < squares.length; i++) {
            if(squares[i] != null) {
                sum += squares[i].getEncodedSize();
            }
        }

        return sum;
    }

    public int getSize() {
        return computeSize();
    }
}
