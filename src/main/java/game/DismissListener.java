/*
 * Action listener that hides the given MessageDialog2 whenever the component it is attached to
 * fires an action.
 */
package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

	final class DismissListener implements ActionListener {
		private MessageDialog2 dialog;
		DismissListener(MessageDialog2 dialog) {
			this.dialog = dialog;
		}
		public final void actionPerformed(ActionEvent event) {
			dialog.setVisible(false);
		}
	}
