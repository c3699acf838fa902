/*
 * Puts the text of a private chat window's transcript on the system clipboard when the action
 * fires.
 */
package game;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the transcript of a private chat window to the system clipboard.
 */
final class CopyActionListener implements ActionListener {
	private PrivateChatWindow owner;

	CopyActionListener(PrivateChatWindow w) {
		super();
		owner = w;
	}
	public final void actionPerformed(ActionEvent evt) {
		try {
			Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
			// A null clipboard owner means no callback is made when other content later replaces
			// this text.
			cb.setContents(new StringSelection(owner.transcript.getText()), null);
		} catch (Exception er) {
			// Any exception during the copy is printed to standard error and not rethrown.
			er.printStackTrace();
		}
	}
}
