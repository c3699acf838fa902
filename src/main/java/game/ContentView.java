package game;

import javax.swing.JButton;

/**
 * The "show game" button of one row of the results table.
 */
class ContentView extends JButton {
	private final int gameId;

	ContentView(SetupTable owner, int gameId) {
		super("Show");
		this.gameId = gameId;
	}

	int getGameId() {
		return gameId;
	}
}
