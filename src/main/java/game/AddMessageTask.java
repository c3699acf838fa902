/*
 * Records a code and text in the handler's shared queue, then tells the board panel a piece was
 * rescued, passing it that queue.
 */
package game;

final class AddMessageTask
	implements Runnable
{
	final byte code;
	final String text;
	final ServerMessageHandler window;
	
	AddMessageTask( ServerMessageHandler window, byte code, String text )
	{
		this.window = window;
		this.code = code;
		this.text = text;
	}

	public void run()
	{
		window.queue.handle( code, text );
		window.game.getBoardPanel().onPieceRescued( window.queue );
	}
} // class AddMessageTask
