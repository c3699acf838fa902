package game;

import java.io.IOException;

/**
 ** Implemented by objects that receive error and message callbacks.
 */
public interface ErrorListener
{
	/**
	 ** Called when an I/O error has occurred.
	 */
	public void onError(IOException ex, String context);
	
	/**
	 ** Called when a message has been received.
	 */
	public void onMessage(Message message);
}
