package game;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ReconnectDialog extends TimerDialog implements ActionListener, Runnable {
	private final Networker connection;
	private final ClientApplet listener;
	private final JButton cancelButton;
	/**
	 * pollInterval is the TimerDialog timeout for each attempt; maxRetries caps the number of
	 * attempts.
	 */
	final int pollInterval = 5;
	final int maxRetries = 30;
	/**
	 * constructor
	 */
	ReconnectDialog(Frame parent, Networker connection, ClientApplet listener) {
		super(parent, "Reconnecting...", true);
		this.connection = connection;
		this.listener = listener;
		setTimeout(pollInterval);
		setCloseOnTimeout(false);
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(cancelButton = new JButton("Cancel"));
		add("South", panel);
		cancelButton.addActionListener(this);


	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == cancelButton) {
			finish(false);
		}
	}

	/**
	 * override of run method in TimerDialog. Starts up a timer
	 * and polls for the connection to restore until a max number
	 * of retries has been attempted (currently 30)
	 */
	@Override
	public void run() {
		boolean connected = false;
		// Each round first runs the TimerDialog cycle, then tries to connect once. An IOException
		// just moves on to the next round.
		for (int i = 0; i < maxRetries && !connected; i++) {
			super.run();
			// Cancel has already called finish(false), so return without calling finish again.
			if (!running) {
				return; // cancelled: no further attempt
			}
			try {
				// With a null connection no attempt succeeds, and all rounds run before
				// finish(false).
				if (connection != null) {
					connection.connect();
					connected = true;
				}
			} catch (IOException e) {
				connected = false;
			}
		}
		finish(connected);

	}

	/**
	 * successfully reconnected
	 */
	@Override
	public void onConfirm() {
		if (listener != null) {
			// Hides the dialog before notifying the listener. With no listener, nothing happens.
			setVisible(false);
			listener.onReconnected();
		}
	}

	/**
	 * failed
	 */
	@Override
	public void onCancel() {
		if (listener != null) {
			listener.setState(GameState.QUITTING);
		}
	}
}
