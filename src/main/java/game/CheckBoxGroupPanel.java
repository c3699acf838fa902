/*
 * Stacks a caption above a one-column grid with one row per given check box, in array order; the
 * owning search panel is only stored.
 */
package game;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class CheckBoxGroupPanel extends JPanel {
	final GameSearchPanel owner;

	CheckBoxGroupPanel(GameSearchPanel theOwner, String labelTxt, JCheckBox[] components) {
		super(new BorderLayout());
		owner = theOwner;
		add("North",new JLabel(labelTxt));
		JPanel panel;
		add("Center",panel = new JPanel(new GridLayout(components.length,1)));
		for (JCheckBox component : components) {
			panel.add(component);
		}

	}


}
