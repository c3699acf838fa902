package game;

import java.util.Iterator;
import java.util.Vector;

/**
 * Base class for a player's turn timer. Notifies timer listeners when the timer
 * has expired.
 * 
 */
class TurnTimer extends Thread
{
	/**
	 * Seconds remaining before clock expires.
	 */
	protected int		 secondsLeft;
	/**
	 * The game we are running. 
	 */
	protected ClientApplet game;
	/** 
	 * Has the timer been stopped?
	 */
	protected volatile boolean stopped;
	/** 
	 * Timer listeners.
	 */
	protected Vector 	 listeners = new Vector();


	/**
	 * Create a TurnTimer.
	 * 
	 * @param timeLimitMinutes	the turn timer's initial value
	 * @param currentMoveSeconds the current turn duration
	 * @param game				the game being played
	 */
	TurnTimer( int timeLimitMinutes, int currentMoveSeconds, ClientApplet game )
	{
		// The limit in minutes plus the seconds already counted: 2 and 15 give 135. With zero or
		// less, the thread never starts and game stays null.
		this.secondsLeft = 60 * timeLimitMinutes + currentMoveSeconds;
		if ( secondsLeft > 0 )
		{
			this.stopped = false;
			this.game    = game;
			// Started only after secondsLeft and game are set.
			start();
		}
	}


	/** 
	 * Add a listener to be notified of timer events. 
	 * @param listener	the timer listener
	 */
	public void addListener(ChatHandler listener)
	{
		listeners.addElement(listener);
	}

	/**
	 * Notify listeners that the timer has expired.
	 */
	protected void notifyFinished()
	{
		notifyListeners( false, 0, 0 );
	}


	protected void notifyListeners( boolean periodic,int minutes, int seconds )
	{
		// Locking the vector keeps addListener from changing it during the loop.
		synchronized (listeners)
		{
			for ( Iterator i=listeners.iterator(); i.hasNext();)
			{
				ChatHandler l = (ChatHandler) i.next();
				if ( periodic )
					l.timerTicked( this, minutes, seconds );
				else
					l.timerExpired(this);
			}
		}
	}

	/**
	 * The timer has been stopped before it expired. Cancel it.
	 */
	public void cancel()
	{
		// Takes effect at the next one-second wake-up. No further tick or expiry is reported.
		this.stopped = true;
	}
	
	public String formatTime( int minutes, int seconds )
	{
		StringBuffer buffer = new StringBuffer(" ");
		buffer.append(minutes);
		buffer.append(':');
		if ( seconds < 10 )
			buffer.append('0');
		buffer.append(seconds);
		return buffer.toString();
	}
	
	public String formatRemaining( int minutes, int seconds )
	{
		StringBuffer buffer = new StringBuffer("Time remaining: ");
		buffer.append( formatTime( minutes, seconds ));
        return buffer.toString();
	}
	/**
	 * Subclasses return the message displayed when timer expires.
	 * @return the timeout message
	 */
	public String getTimeoutMessage()
	{
		return "";
	}

	/**
	 * Display a timeout message.
	 */
	public void showTimeout()
	{
		game.getBoardPanel().showTimerMessage( getTimeoutMessage() );
	}

	/**
	 * Count down the remaining seconds before timing out.
	 */
	public void run()
	{
		do
		{
			try
	        {
				// Sleep one second
		        Thread.sleep( 1000 );
		        // Stop if the timer has been cancelled.
		        if ( stopped ) break;
		        // Update the remaining turn time. 
		        secondsLeft--;
		        int remainingSeconds = secondsLeft % 60;
		        int remainingMinutes = secondsLeft / 60;
		        // At 125 seconds left nothing is shown. At 120, 55 and 9 the time is shown.
		        if ((secondsLeft % 30 == 0 && secondsLeft>=60) ||
					(secondsLeft % 5 == 0  && secondsLeft<60)  || (secondsLeft < 10) )
		        {
		        	// Show time remaining every 30 seconds if more than one minute,
		        	// every 5 seconds if less than one minute, and every second in the last ten.
					String remaining = formatRemaining(remainingMinutes, remainingSeconds);
					game.getBoardPanel().showTimerMessage(remaining);
					game.showStatus(remaining);
		        }
				// Listeners get every tick, whatever the display rule shows.
				notifyListeners(true,remainingMinutes,remainingSeconds);
			}
			catch (InterruptedException e)
	        {
	        	System.out.println("Timer thread interrupted!");
	        	break;
	        }
		} while (secondsLeft > 0);
		// Was it a real timeout that wasn't canceled?
		if (0 == secondsLeft)
		{
			// Reached only by counting down to zero. A cancel or interrupt leaves seconds over, so
			// neither timeout call is made.
			showTimeout();
			notifyFinished();
		}
	}
}
