/*
 * Records a code and text in the handler's shared queue, then has the game show that queue as a
 * broadcast.
 */
package game;

final class BroadcastMessageTask
	implements Runnable
{
	final byte code;
	final String text;
	final ServerMessageHandler window;
	
	BroadcastMessageTask( ServerMessageHandler window, byte code, String text )
	{
		this.window = window;
		this.code = code;
		this.text = text;
	}

	public void run()
	{
		window.queue.handle( code, text );
		window.game.showBroadcast( window.queue );
	}
} // class BroadcastMessageTask
