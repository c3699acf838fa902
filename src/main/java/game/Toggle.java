package game;

/* package */ class Toggle {
    protected boolean toggled = false;
    /* package */ Toggle(ResultsTable table) {
        this(table, false);
    }
    private Toggle(ResultsTable table, boolean initial) {
    }
    /* package */ final void toggle() {
        toggled = !toggled;
    }
}
