/*
 * Holds a boolean that starts false and flips on each toggle call.
 */
package game;

/* package */ class Toggle {
    protected boolean toggled = false;
    /* package */ Toggle(GameList table) {
        this(table, false);
    }
    private Toggle(GameList table, boolean initial) {
    }
    /* package */ final void toggle() {
        toggled = !toggled;
    }
}
