/*
 * Constants built from a space and the letter g, joined into the filter strings "0 ALL" and "g
 * ALL".
 */
package game;

public interface Separators {
    public static final String SPACE = new Character(' ').toString();
    public static final byte GAME_PREFIX = (byte) "g".charAt(0);
    public static final String ZERO_ALL_FILTER = "0" + SPACE + "ALL";
    public static final String GAME_ALL_FILTER = "g" + SPACE + "ALL";

}
