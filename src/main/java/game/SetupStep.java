package game;

/**
 * One page of the setup wizard. A plain page only shows its text,
 * so it is complete at once.
 */
public class SetupStep {

    /** Called when the wizard shows this step. */
    public Object enter() {
        return null;
    }

    /** @return true when the wizard may go on to the next step */
    public boolean isComplete() {
        return true;
    }

    /** Called when the wizard steps back from this step. */
    public Object leave() {
        return null;
    }
}
