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

    /** Seconds a player has for a turn (0: no limit); the field GameInfoFrame shows as the turn timeout. */
    public int getTurnSeconds() {
        return minPlayers;
    }

    public String getSuffix() {
        return GameOptions.getModeName((byte) settings.getMode());
    }

    protected GameSettings createDefaultSettings() {
        return new GameOptions((byte) 0, 0);
    }

    protected GameSettings createSettings(byte mode, int rules) {
        return new GameOptions(mode, rules);
    }
}
