package game;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Fetches the results of yesterday when its label is clicked.
 */
final class YesterdayClickListener extends MouseAdapter {
	private final GameSearchPanel owner;

	YesterdayClickListener(GameSearchPanel owner) {
		this.owner = owner;
	}

	public void mouseClicked(MouseEvent e) {
		owner.actionPerformed(new ActionEvent(owner.yesterdayLabel, ActionEvent.ACTION_PERFORMED, owner.yesterdayLabel.getText()));
	}
}
