/*
 * An Entity that adds a turn counter; construction, reset and clearState each leave the counter at
 * zero after the superclass has done its own work.
 */
package game;

import java.io.Serializable;

public class TurnState extends Entity implements Serializable {
    private short turn;
    
    public TurnState() {
        super();
        reset();
    }

    @Override
    public String toString() {
        // Prints the id and the turn before the superclass appends its own state.
        StringBuffer b = new StringBuffer();
        b.append("  ME(");
        b.append(super.getId());
        b.append("): ");
        b.append(" Turn: ");
        b.append(turn);
        super.appendState(b);
        return b.toString();
    }
    
    @Override
    public void clearState() {
        super.clearState();
        turn = 0;
    }
    
    @Override
    public void reset() {
        super.reset();
        turn = 0;
    }
}
