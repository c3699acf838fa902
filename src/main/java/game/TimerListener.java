package game;

/**
 * Receives notifications from a timer.
 */

public interface TimerListener
{
	/**
	* Called with the timer's current value.
	*/

	void onPing(long timeLeft);
}
