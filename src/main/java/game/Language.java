/*
 * Seven language constants, with copyValues returning a fresh array each call.
 */
package game;

public enum Language {
    ENGLISH,
    GERMAN,
    DUTCH,
    SPANISH,
    FRENCH,
    SWEEDISH,
    RUSSIAN;

    public static Language[] copyValues() {
        return values().clone();
    }

}
