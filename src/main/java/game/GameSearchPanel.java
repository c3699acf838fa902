/*
 * Lets the user search past game results by date range, game mode, ending, outcome and player
 * names, with the results table shown beneath the form. Each filter checkbox is built from a name
 * array, and the code array of the same index gives the string sent to the query. actionPerformed
 * gathers the ticked codes into one list and calls one of three ResultsFetcher searches, chosen by
 * the event source. It then passes query.getGamesByDate() to the SetupTable's loadPieces. An
 * IOException from the search is reported in an error dialog.
 */
package game;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class GameSearchPanel extends JPanel implements ActionListener {
	
	JComboBox fromMonth;
	JComboBox fromDay;
	JComboBox fromYear;
	
	JComboBox toMonth;
	JComboBox toDay;
	JComboBox toYear;
	private final JTextField usernameField;
	private final JTextField opponentField;
	
	private final JCheckBox[] modeBoxes;
	private final JCheckBox[] endingBoxes;
	private final JCheckBox[] outcomeBoxes;
	
	
	/**
	 * A single fetcher is used for every search; its latest results are read back through
	 * getGamesByDate after each fetch.
	 */
	ResultsFetcher query = new ResultsFetcher();
	
	JTable resultTable;
	private SetupTable listener;
	
	JLabel yesterdayLabel = new JLabel("Yesterday");
	JLabel todayLabel = new JLabel("Today");
	final JButton searchButton;
	
	
	
	/**
	 * MODE_NAMES and MODE_CODES are parallel: checkbox i shows MODE_NAMES[i] and adds
	 * MODE_CODES[i] to the filters. The outcome and ending pairs below work the same way, so each
	 * pair must stay equal in length and order.
	 */
	static final String[] MODE_NAMES   =  {"Classic", "Barrage", "Ult Light", "Peloton", "RPS"};
	static final String[] MODE_CODES   =  {"classic", "barrage", "ultlight", "peloton", "rps"};
	static final String[] OUTCOME_CODES = {"decision", "draw"}; 
	static final String[] OUTCOME_NAMES = {"Win/Loss","Draw"};
	static final String[] ENDING_CODES = {"flagcap","forfeit" ,"cantmove","disconnect","timedout"};
	static final String[] ENDING_NAMES = {"Flag Captured", "Forfeit", "Cannot Move", "Disconnect", "Timed Out"};
	/**
	 * Only the index of the chosen month is sent, so January is 0 and December is 11.
	 */
	static final String[] MONTH_NAMES = {"January","February","March","April",
		"May","June","July","August","September","October","November","December"};
	public GameSearchPanel(SetupTable listener) {
		this.listener = listener;
		// The SetupTable passed in is both the results table placed at the bottom and the receiver
		// of the loaded games.
		resultTable = listener;
		
		
		modeBoxes = new JCheckBox[MODE_NAMES.length];
		for(int i = 0 ; i < modeBoxes.length; i++) {
			modeBoxes[i] = new JCheckBox(MODE_NAMES[i]);
		}
		
		outcomeBoxes = new JCheckBox[OUTCOME_NAMES.length];
		for(int i = 0 ; i < outcomeBoxes.length; i++) {
			outcomeBoxes[i] = new JCheckBox(OUTCOME_NAMES[i]);
		}
		
		endingBoxes = new JCheckBox[ENDING_NAMES.length];
		for(int i = 0 ; i < endingBoxes.length; i++) {
			endingBoxes[i] = new JCheckBox(ENDING_NAMES[i]);
		}
		fromMonth = new JComboBox();
		toMonth = new JComboBox();
		fromDay = new JComboBox();
		toDay = new JComboBox();
		fromYear = new JComboBox();
		toYear = new JComboBox();
		
		usernameField = new JTextField(15);
		opponentField = new JTextField(15);
		
		for(String month : MONTH_NAMES) {
			fromMonth.addItem( month);
			toMonth.addItem(month);
	
		}
		// Every month offers days 1 to 31; the day list does not follow the chosen month.
		for(int i = 1 ; i <= 31; i++){
			fromDay.addItem(i);
			toDay.addItem(i);
		}
			Calendar now = Calendar.getInstance();
		
		// Years run from 2007 to the current year as read at construction, stored as boxed
		// Integers that actionPerformed casts back.
		for(int i = 2007; i <= now.get(Calendar.YEAR); i++) {
			fromYear.addItem(i);
			toYear.addItem(i);
		}
		
		ComboBoxGroupPanel startDatePanel = new ComboBoxGroupPanel(this, "Start Date:", fromMonth, fromDay,fromYear);
		ComboBoxGroupPanel endDatePanel = new ComboBoxGroupPanel(this, "End Date:", toMonth, toDay,toYear);

		CheckBoxGroupPanel modesPanel = new CheckBoxGroupPanel(this, "Game Modes", modeBoxes);
		CheckBoxGroupPanel endingsPanel = new CheckBoxGroupPanel(this, "Game Endings", endingBoxes);
		CheckBoxGroupPanel outcomesPanel = new CheckBoxGroupPanel(this, "Game Outcomes", outcomeBoxes);
		
		JPanel playersPanel = new JPanel(new GridLayout(3,1));
		playersPanel.add(new JLabel("Players Involved"));
		JPanel tpanel = new JPanel(new GridLayout(2,1));
		tpanel.add(new JLabel("Username"));
		tpanel.add(usernameField);
		JPanel npanel = new JPanel(new GridLayout(2,1));
		npanel.add(new JLabel("Opponent"));
		npanel.add(opponentField);
		playersPanel.add(tpanel);
		playersPanel.add(npanel);
		
		JPanel searchPanel = new JPanel();
		searchButton = new JButton("Search");
		searchPanel.add(searchButton);
		searchButton.addActionListener(this);
		
		JPanel topRightPanel = new JPanel(new BorderLayout());
		topRightPanel.add(BorderLayout.CENTER,outcomesPanel);
		topRightPanel.add("South",searchPanel);
		
		JPanel datePanel = new JPanel(new GridLayout(2,1));
		datePanel.add(startDatePanel);
		datePanel.add(endDatePanel);
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel,BoxLayout.X_AXIS));
		topPanel.add(datePanel);
		topPanel.add(modesPanel);
		topPanel.add(endingsPanel);
		
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new BoxLayout(rightPanel,BoxLayout.X_AXIS));
		rightPanel.add(playersPanel);
		rightPanel.add(topRightPanel);
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(topPanel);
		mainPanel.add(rightPanel);
		JPanel datePickerPanel = new JPanel();
		datePickerPanel.add(todayLabel);
		datePickerPanel.add(yesterdayLabel);
		// The Today and Yesterday labels react to mouse clicks through listeners built with this
		// panel.
		todayLabel.addMouseListener(new TodayClickListener(this));
		yesterdayLabel.addMouseListener(new YesterdayClickListener(this));
		this.setLayout(new BorderLayout());
		this.add(BorderLayout.CENTER,mainPanel);
		this.add(BorderLayout.NORTH, datePickerPanel);
		this.add(BorderLayout.SOUTH, new JScrollPane(resultTable));
	}

	/**
	 * Filters from all three groups go into one flat list in the order modes, endings, outcomes;
	 * for example, ticking Classic and Draw gives ["classic", "draw"].
	 */
	public void actionPerformed(ActionEvent a) {
		String username = usernameField.getText();
		String opp = opponentField.getText();
		ArrayList filters = new ArrayList();
		
		
		for(int i= 0; i < modeBoxes.length; i++) {
			if(modeBoxes[i].isSelected())
				filters.add(MODE_CODES[i]);
		}
		for(int i= 0; i < endingBoxes.length; i++) {
			if(endingBoxes[i].isSelected())
				filters.add(ENDING_CODES[i]);
		}
		for(int i= 0; i < outcomeBoxes.length; i++) {
			if(outcomeBoxes[i].isSelected())
				filters.add(OUTCOME_CODES[i]);
		}
		try{
			// The event source picks the search; if it matches none of the three, no fetch runs,
			// but the listener still loads whatever getGamesByDate returns.
			if(a.getSource() == yesterdayLabel)
				query.fetchResultsYesterday(username, opp, filters);
			else
				if(a.getSource() == todayLabel)
					query.fetchResultsToday(username, opp, filters);
				else
					if(a.getSource() == searchButton) {
						// Month is a 0-based index, while day and year are the selected Integer
						// values unboxed.
						int sFMon = fromMonth.getSelectedIndex();
						int sFDay = (Integer) fromDay.getSelectedItem();
						int sFYear = (Integer) fromYear.getSelectedItem();
						int eFMon = toMonth.getSelectedIndex();
						int eFDay = (Integer) toDay.getSelectedItem();
						int eFYear = (Integer) toYear.getSelectedItem();
						query.fetchResultsBetween(sFMon, sFDay, sFYear, eFMon, eFDay, eFYear, username, opp, filters);
					}
			// With a null listener the search still runs, but its results are not shown.
			if(listener != null) {
				listener.loadPieces(query.getGamesByDate());
			}
		}
		catch(IOException e) {
			this.printError(e);
		}
		
	}

	/**
	 * Prints the stack trace and shows the exception message in a modal error dialog over this
	 * panel.
	 */
	private void printError(IOException e) {
		e.printStackTrace();
		JOptionPane.showMessageDialog(this, e.getMessage(), "Error Searching Results", JOptionPane.ERROR_MESSAGE);
	}

}
