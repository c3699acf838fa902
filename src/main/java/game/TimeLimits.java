package game;

/**
 * The GameInfo of a WebStratego game: the game options and the turn time.
 */
public class TimeLimits extends GameInfo {

    public TimeLimits() {
    }

    public TimeLimits(String line) {
        super(line);
    }

    public String getSuffix() {
        return GameOptions.getModeName((byte) settings.getMode());
    }

    protected Piece2 createDefaultSettings() {
        return new GameOptions((byte) 0, 0);
    }

    protected Piece2 createSettings(byte mode, int rules) {
        return new GameOptions(mode, rules);
    }
}
