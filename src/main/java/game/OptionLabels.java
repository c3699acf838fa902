package game;

/**
 * The GameInfo the default parser makes from a game line, with the labels of
 * the game options.
 */
public class OptionLabels extends TimeLimits {

    public OptionLabels(String line) {
        super(line);
    }

    public static GameInfo getInfo(String name) {
        return GameInfo.get(name);
    }

    /** Name of the rule with the given bit. */
    public static String getRuleLabel(int rule) {
        return (String) GameOptions.rulesToVector(rule).elementAt(0);
    }

    /** Name of the game flag with the given bit. */
    public static String getOptionLabel(int flag) {
        return GameInfo.describeFlag(flag);
    }

    public static String getModeLabel(int mode) {
        return GameOptions.getModeName((byte) mode);
    }
}
