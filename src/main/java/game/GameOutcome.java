package game;

/**
 * An enum for the possible game outcomes.
 */
public enum GameOutcome
{
	/**
	 * A victory outcome.
	 */
	WIN,
	
	/**
	 * A loss outcome.
	 */
	LOSE,
	
	/**
	 * A draw outcome.
	 */
	DRAW,
	
	/**
	 * The outcome to indicate that the game has been won.
	 */
	GAMEWIN,
	
	/**
	 * The outcome to indicate that the player has been forcibly unjoined from the current game.
	 */
	FORCED_UNJOIN,

	/**
	 * The outcome to indicate that the player's watch has been exited.
	 */
	EXIT_WATCH,

	/**
	 * The outcome to indicate that the game has been terminated.
	 */
	GAME_TERMINATED;

	/**
	 * @return A shallow copy of the values array.
	 */
	public static GameOutcome[] all()
	{
		// Each call returns a new array, so a caller may reorder or overwrite it without affecting
		// other callers.
		return GameOutcome.values().clone();
	}
}
