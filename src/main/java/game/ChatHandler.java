package game;

/**
* Callbacks that receive a TurnTimer, optionally with two
* int arguments.
*/

public interface ChatHandler
{

	void timerExpired(TurnTimer timer);

	/**
	 * minutes and seconds arrive as separate values on each tick.
	 */
	void timerTicked(TurnTimer timer, int minutes, int seconds);

}
