package game;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Fetches the results of today when its label is clicked.
 */
final class TodayClickListener extends MouseAdapter {
	private final GameSearchPanel owner;

	TodayClickListener(GameSearchPanel owner) {
		this.owner = owner;
	}

	public void mouseClicked(MouseEvent e) {
		owner.actionPerformed(new ActionEvent(owner.todayLabel, ActionEvent.ACTION_PERFORMED, owner.todayLabel.getText()));
	}
}
