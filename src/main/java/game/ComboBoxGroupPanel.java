/*
 * Puts a caption above one flow-laid row holding the month, day and year boxes in that order; the
 * owning search panel is only stored.
 */
package game;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ComboBoxGroupPanel extends JPanel {
	final GameSearchPanel owner;

	ComboBoxGroupPanel(GameSearchPanel theOwner, String labelTxt, JComboBox monthBox, JComboBox dayBox, JComboBox yearBox) {
		super(new BorderLayout());
		owner = theOwner;
		add("North",new JLabel(labelTxt));
		
		JPanel special = new JPanel();
		special.add(monthBox);
		special.add(dayBox);
		special.add(yearBox);
		add("Center",special);
	}
	
}
