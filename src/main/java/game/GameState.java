package game;

/**
 * Provides the various states in which the client can be during a game
 * session.
 */

public enum GameState
{
	IN_CHATROOM,
	IN_SETUP,
	IN_GAME,
	WATCHING,
	QUITTING,
	STATE_RECONNECTING;

	/**
	 * Method returns all possible states for the GameState enumeration.
	 *
	 * @return GameState[] array of possible game states
	 */
	public static GameState[] all () {
		// The copy can be changed by callers without affecting the enum.
		return values().clone();
	}
}
