/*
 * Builds the two-row setup toolbar for a game in its setup phase and turns button presses into
 * calls on the owning ClientApplet and its board panel. The constructor fills the flag list, lays
 * out the controls and registers this panel as the action listener of its six buttons.
 * actionPerformed then dispatches on the event source, but only while the owner reports
 * GameState.IN_SETUP. After loadNames the saved-setup list holds 25 entries, with "** EMPTY **"
 * marking free slots, and load and save read or rewrite that list by selected index.
 */
package game;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.belmerex.util.LocaleListener;
import com.belmerex.util.Messages;

/** The SetupPanel contains the setup buttons */
class SetupPanel extends JPanel implements LocaleListener, ActionListener {
	final ClientApplet owner;

	private final ImageButton doneButton;
	private final ImageButton saveButton;
	private final ImageButton loadButton;
	private final ImageButton hflipButton;
	private final ImageButton vflipButton;
	private final ImageButton randomButton;
	private final JComboBox setupCombo;
	final JComboBox flagCombo;
	final JCheckBox rotateBox;
	private final JLabel flagLabel;
	final FlagIcon flagPicker;
	private final GameChatFrame gameWindow;
	/**
	 * Index into the board's sides array used when a setup is loaded; it is -1 until
	 * setPlayerIndex is called, so that call must come before any load.
	 */
	private int playerIndex;
	/**
	 * Components that setColors gives the background colour, filled in the constructor.
	 */
	private final Vector themedComponents;

	SetupPanel(ClientApplet g, GameChatFrame gcf) {
		super();
		owner = g;
		playerIndex = -1;
		gameWindow = gcf;
		themedComponents = new Vector();

		MediaLoader ml = MediaLoader.getDefaultInstance();

		doneButton = new ImageButton(ml.getButtonStack(), Messages.getString("DONESETUP"));
		loadButton = new ImageButton(ml.getButtonStackSmall(), Messages.getString("LOAD"));
		saveButton = new ImageButton(ml.getButtonStackSmall(), Messages.getString("SAVE"));
		hflipButton = new ImageButton(ml.getButtonStackSmall(), Messages.getString("HFLIP"));
		vflipButton = new ImageButton(ml.getButtonStackSmall(), Messages.getString("VFLIP"));
		randomButton = new ImageButton(ml.getButtonStackSmall(), Messages.getString("RANDOM"));
		rotateBox = new JCheckBox(Messages.getString("ROTATE"));
		setupCombo = new JComboBox();
		flagCombo = new JComboBox();
		flagCombo.addItem(Messages.getString("RANDOM"));
		// Adds the translated name of each flag; a flag whose name has no message text is left out
		// of the list.
		for (int i = 0; i < FlagIcon.getFlagNames().length; ++i) {
			String s = Messages.getString(FlagIcon.getFlagNames()[i]);
			if (s != null) {
				flagCombo.addItem(s);
			}
		}
		flagPicker = new FlagIcon();
		// Starts the picker on the owner's selected tab, matching the combo selection set below.
		flagPicker.setSelected(owner.getSelectedTab());
		// The first entry is "random", so the flags start at index 1
		flagCombo.setSelectedIndex(owner.getSelectedTab() + 1);

		JPanel panel1 = new JPanel();
		panel1.setLayout(new FlowLayout(FlowLayout.CENTER));
		panel1.add(saveButton);
		panel1.add(loadButton);
		panel1.add(setupCombo);
		panel1.add(doneButton);
		panel1.add(rotateBox);

		JPanel panel2 = new JPanel();
		panel2.setLayout(new FlowLayout(FlowLayout.CENTER));
		flagLabel = new JLabel(Messages.getString("FLAG"));
		panel2.add(hflipButton);
		panel2.add(vflipButton);
		panel2.add(randomButton);
		panel2.add(flagLabel);
		panel2.add(flagCombo);
		panel2.add(flagPicker);

		// Stacks the two rows vertically, each getting an equal share of the height.
		setLayout(new GridLayout(2, 1));
		add(panel1);
		add(panel2);

		// This panel listens to all of its buttons.
		doneButton.addActionListener(this);
		loadButton.addActionListener(this);
		saveButton.addActionListener(this);
		hflipButton.addActionListener(this);
		vflipButton.addActionListener(this);
		randomButton.addActionListener(this);
		// The flag list and the rotate box report through their own listeners rather than through
		// actionPerformed.
		flagCombo.addItemListener(new ComboListener(this));
		rotateBox.addItemListener(new CheckListener(this));

		// Save all the components in a list so that the color can be
		// set later.
		themedComponents.addElement(panel2); // flagpanel
		themedComponents.addElement(panel1);
		themedComponents.addElement(doneButton);
		themedComponents.addElement(loadButton);
		themedComponents.addElement(saveButton);
		themedComponents.addElement(hflipButton);
		themedComponents.addElement(vflipButton);
		themedComponents.addElement(randomButton);
		themedComponents.addElement(rotateBox);
		themedComponents.addElement(setupCombo);
		themedComponents.addElement(flagCombo);
		themedComponents.addElement(flagLabel);
	}

	public void setColors(Color bg, Color fg) {
		setBackground(bg);
		// Only the background is applied, both to this panel and to each themed component.
		for (int i = 0; i < themedComponents.size(); ++i) {
			((Component) themedComponents.elementAt(i)).setBackground(bg);
		}
	}

	/**
	 * Re-reads each label and button text from Messages so the panel follows a locale change.
	 */
	public void onLocaleChanged(Locale locale) {
		flagLabel.setText(Messages.getString("FLAG"));
		doneButton.setText(Messages.getString("DONESETUP"));
		loadButton.setText(Messages.getString("LOAD"));
		saveButton.setText(Messages.getString("SAVE"));
		hflipButton.setText(Messages.getString("HFLIP"));
		vflipButton.setText(Messages.getString("VFLIP"));
		randomButton.setText(Messages.getString("RANDOM"));
		rotateBox.setText(Messages.getString("ROTATE"));
	}

	void setPlayerIndex(int index) {
		playerIndex = index;
	}

	/** Fills the setup list from a comma or newline separated list of names, padded to 25 entries */
	void loadNames(String setupList) {
        // Splits on commas and on newlines, so "a,b\nc" gives the names a, b and c.
        StringTokenizer names = new StringTokenizer(setupList, ",\n");
        setupCombo.removeAllItems();
        int i = 0;
		for ( i = 0; names.hasMoreTokens() && i < 25; ++i) {
			setupCombo.addItem(names.nextToken());
        }
		// Pads the rest with the empty marker; for "a,b" this adds 23 markers, so the list ends
		// with 25 items and any names past the 25th are dropped.
		for (; i < 25; ++i) {
			setupCombo.addItem("** EMPTY **");
        }
	}

	void setEditable(boolean editable) {
		// Turns the load, save and setup-list controls on or off together; the flip, random and
		// done buttons are not affected.
		loadButton.setEnabled(editable);
		saveButton.setEnabled(editable);
		setupCombo.setEnabled(editable);
	}

	/**
	Applies the selected flag and, if that succeeds, starts the game.
	*/
	boolean saveSetup() {
		// The flag currently chosen in the picker is applied through the owner, and the game only
		// starts if the owner accepts it.
		boolean didSetup = owner.applyFlag(flagPicker.getSelected());
		if (didSetup) {
			gameWindow.startGame();
		} else {
			// Plays the same sound used for each refused action in this panel.
			owner.playSound(0);
		}
		return didSetup;
	}

	/**
	see java.awt.event.ActionListener.actionPerformed
	*/
	public void actionPerformed(ActionEvent evt) {
		// Every button is ignored once the owner has left the setup state.
		if (GameState.IN_SETUP == owner.getCurrentState()) {
			if (evt.getSource() == doneButton) {
				saveSetup();
			} else if (evt.getSource() == hflipButton) {
				// true flips the setup horizontally, false vertically, matching the two flip
				// buttons.
				owner.getBoardPanel().flipSetup(true);
			} else if (evt.getSource() == vflipButton) {
				owner.getBoardPanel().flipSetup(false);
			} else if (evt.getSource() == randomButton) {
				owner.getBoardPanel().randomSetup();
			} else if (evt.getSource() == loadButton) {
				// Loading needs the owner's permission and a selected slot that is not the empty
				// marker.
				if (owner.isSetupAllowed()) {
					if (!setupCombo.getSelectedItem().equals("** EMPTY **")) {
						// The player's pieces go back to the tray and the board is repainted
						// before the saved setup is requested by name.
						owner.getBoardPanel().getSides()[playerIndex].returnAllToTray();
						owner.getBoardPanel().repaint();
						owner.getNetworkLoader().loadSetup((String) setupCombo.getSelectedItem());
					} else {
						owner.playSound(0);
						owner.getBoardPanel().showTurnMessage(Messages.getString("SELECTED_SETUP_EMPTY"));
					}
				}
			} else if (evt.getSource() == saveButton) {
				if (owner.isSetupAllowed()) {
					// Make sure there is some text in the input field
					if (gameWindow.getInputText() != null && gameWindow.getInputText().length() != 0) {
						// Saving takes its name from the chat window's input field and writes it
						// into the slot selected in the list.
						int index = setupCombo.getSelectedIndex();
						String name = (String) setupCombo.getSelectedItem();
						// A null old name tells storeSetup the slot was empty rather than holding
						// a setup to replace.
						String old = name.equals("** EMPTY **") ? null : name;
						// Commas become underscores so the stored name cannot contain a separator
						// that loadNames splits on.
						String setupName = gameWindow.getInputText().replace(',', '_');
						// The input is cleared before storeSetup runs, so it is gone even when
						// storing fails.
						gameWindow.clearInput();
						// Only on success does the list change: the item at the selected index is
						// swapped for the new name in place and reselected, so the list keeps its
						// length.
						if (owner.storeSetup(setupName, old)) {
							setupCombo.removeItemAt(index);
							setupCombo.insertItemAt(setupName, index);
							setupCombo.setSelectedIndex(index);
						}
					} else {
						owner.playSound(0);
						owner.getBoardPanel().showTurnMessage(Messages.getString("ENTER_NAME_FOR_SETUP"));
					}

				}
			}
		}
	}
}
