package game;

/**
 * A setup step that does a piece of work: it runs when the step is
 * entered, can be undone when the user steps back, and the wizard goes
 * on only when it may.
 */
public abstract class Task extends SetupStep {

    public abstract Object run();

    public abstract boolean canRun();

    public abstract Object undo();

    @Override
    public Object enter() {
        return run();
    }

    @Override
    public boolean isComplete() {
        return canRun();
    }

    @Override
    public Object leave() {
        return undo();
    }
}
