/*
 * Records a code and text in the handler's shared queue, then tells the board panel a piece was
 * purchased, passing it that queue.
 */
package game;

final class RemoveMessageTask
	implements Runnable
{
	final byte code;
	final String text;
	final ServerMessageHandler window;
	
	RemoveMessageTask( ServerMessageHandler window, byte code, String text )
	{
		this.window = window;
		this.code = code;
		this.text = text;
	}

	public void run()
	{
		window.queue.handle( code, text );
		window.game.getBoardPanel().onPiecePurchased( window.queue );
	}
} // class RemoveMessageTask
