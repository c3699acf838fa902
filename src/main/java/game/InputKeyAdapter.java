package game;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This adapter handles all the key events from the private chat window
 * input field.
 */
final class InputKeyAdapter extends KeyAdapter {
	private PrivateChatWindow owner;

	InputKeyAdapter(PrivateChatWindow owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void keyPressed(KeyEvent evt) {
		// Up and Down replace the field's text with history.navigate(true) and navigate(false).
		// Other keys are not handled here.
		switch (evt.getKeyCode()) {
			case KeyEvent.VK_UP :
				this.owner.inputField.setText(owner.history.navigate(true));
				break;
			case KeyEvent.VK_DOWN :
				this.owner.inputField.setText(owner.history.navigate(false));
				break;
		}
	}

	private long lastBuzz = 0;
	// Ctrl+G sends a buzz, at most once every ten seconds
	@Override
	public final void keyTyped(KeyEvent evt) {
		// Ctrl+G is delivered to keyTyped as control character 7.
		if (evt.isControlDown() && evt.getKeyChar() == 7) {
			long now = System.currentTimeMillis();
			// Example: after a buzz at 0 ms the next one goes out only after 10000 ms. lastBuzz
			// moves only when a buzz is sent.
			if ((now - lastBuzz) > 10000) {
				owner.transcript.appendRaw("BUZZ!!!", owner.buzzColor, true);
				owner.connection.sendBuzz(owner.remoteUser.getKey());
				lastBuzz = now;
			}
		}
	}
}
