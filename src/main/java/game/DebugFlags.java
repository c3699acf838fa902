package game;

/**
 * Holds a global debugging switch.
 */
public class DebugFlags
{
	/**
	 * Off by default; one shared value for the whole package.
	 */
	static boolean enabled = false;
}
