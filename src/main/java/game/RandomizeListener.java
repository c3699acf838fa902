package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Allows the user to randomize the player list.
 */
 
final class RandomizeListener implements ActionListener
{

	/**
	* Keep a reference to the PlayerList instance.
	*/

	private PlayerList board;

	/**
	* Creates a new randomize command callback.
	*/

	RandomizeListener(PlayerList board)
	{ this.board = board; }

	/**
	* Randomizes the player's list.
	*/

	public final void actionPerformed(ActionEvent event)
	{ board.connection.sendRateLimited(board.selectedName); }

}
