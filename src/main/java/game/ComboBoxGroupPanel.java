package game;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ComboBoxGroupPanel extends JPanel {
	final GameSearchPanel owner;

	ComboBoxGroupPanel(GameSearchPanel theOwner, String labelTxt, JComboBox myChance, JComboBox myBoard, JComboBox myRules) {
		super(new BorderLayout());
		owner = theOwner;
		add("North",new JLabel(labelTxt));
		
		JPanel special = new JPanel();
		special.add(myChance);
		special.add(myBoard);
		special.add(myRules);
		add("Center",special);
	}
	
}
