package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

	final class DismissListener implements ActionListener {
		private NoticeDialog dialog;
		DismissListener(NoticeDialog dialog) {
			this.dialog = dialog;
		}
		public final void actionPerformed(ActionEvent event) {
			dialog.setVisible(false);
		}
	}
