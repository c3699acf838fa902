package game;

/**
 *
 * Top level menu items.
 */
public enum MenuSection {
    FILE, LANGUAGE, WEBPAGES, GAME, PREFS, HELP;

    /**
     * Each caller gets its own array, so changing it affects no other caller.
     */
    public static MenuSection[] copyValues() {
        return values().clone();
    }
}
