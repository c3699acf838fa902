package game;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A panel that asks for a fixed preferred size.
 */
class SizedPanel extends JPanel {
	private final Dimension size;

	SizedPanel(int width, int height) {
		super();
		size = new Dimension(width, height);
	}

	public Dimension getPreferredSize() {
		return size;
	}
}
