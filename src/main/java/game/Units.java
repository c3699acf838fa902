package game;

/**
 * The counts the board shows beside it (the display mode):
 * 0 the pieces taken, 1 the pieces remaining, 2 both.
 */
public class Units {

    /** @return the display mode of a new player: the pieces taken */
    public static int getDefaultMode() {
        return 0;
    }
}
