/*
 * Shows lobby players in a Swing list, one Choice per player holding a flag image, a "login
 * rating" label and the PlayerInfo. Each entry's color comes from the player's level and then
 * shifts with its flag and mark state. Entries are keyed by login: addEntry replaces any entry
 * with the same login, and remove, findEntry and setPlayerInfo search for it from the end of the
 * model. Right or middle clicks open a popup whose staff items depend on the local player's level,
 * and hovering shows status text and, for admins, a tooltip. The sortBy methods reorder the model
 * in place.
 */
package game;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;

import com.belmerex.util.Messages;
import com.belmerex.util.StringUtil;

/**
 * list of players in the 'lobby'
 */
public class PlayerList extends JList implements ActionListener, MouseListener, MouseMotionListener {
	private final JPopupMenu popupMenu;
	final JCheckBoxMenuItem ignoreItem;
	private final JMenuItem buzzItem;
	final ChatClient connection;
	/**
	 * Login under the last right or middle click, taken from the entry label up to its first
	 * space.
	 */
	String selectedName;
	/**
	 * Player shown by the last mouseMoved, so moving within the same row does not rebuild the
	 * status text and tooltip.
	 */
	private PlayerInfo lastHovered;
	private final JMenuItem tazeItem;
	private final JMenuItem muzzleItem;
	private final JMenuItem unmuzzleItem;
	private final JMenuItem blockItem;
	private final JMenuItem unblockItem;
	private JMenuItem privateChatItem;
	private PlayerComparator sorter;
	private DelegatingComparator comparator;
	/**
	 * Tracks whether tazeItem is in popupMenu, so mousePressed adds or removes it only when the
	 * local player's level crosses 2.
	 */
	private boolean tazeAdded;
	/**
	 * Same as tazeAdded, for the muzzle and block items and level 1.
	 */
	private boolean muzzleAdded;
	private PlayerTooltip tooltip;

	private DefaultListModel model = new DefaultListModel();
	/**
	 * Field of the last sort, used to flip the order when the same sort is asked for twice in a
	 * row.
	 */
	private LoginField currentSort;
	private static final Color DARK_GRAY = new Color(40, 40, 40);
	private static final Color RED;
	/**
	 * RED_MARK and RED are one Color object, so flagging a red entry leaves its color unchanged.
	 */
	private static final Color RED_MARK = RED = Color.red;
	private static final Color GREEN;
	/**
	 * GREEN, GREEN_MARK, GREEN_DARK and GREEN_LIGHT all refer to this one object, so flagging
	 * never changes the color of a green entry.
	 */
	private static final Color GREEN_MARK = GREEN = new Color(75, 150, 75);
	private static final Color GREEN_DARK = GREEN;
	private static final Color GREEN_LIGHT = GREEN_MARK;
	private static final Color PURPLE = new Color(187, 0, 145);
	private static final Color LIGHT_PURPLE = new Color(180, 128, 180);
	private static final Color DEFAULT_COLOR = DARK_GRAY;
	private static final Color GRAY = Color.gray;
	private static final Color BLUE = new Color(100, 100, 200);
	private static final Color NAVY = new Color(30, 30, 60);
	/** Preferences > Show Flags */
	static boolean flagsVisible = true;


	public PlayerList(ChatClient connection) {
		this.setModel(model);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setCellRenderer(new GameCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// flagsVisible is static, so turning it off hides the flag icons in every
				// PlayerList.
				if (!flagsVisible) setIcon(null);
				return this;
			}
		});
		this.connection = connection;
		setForeground(DARK_GRAY);

		sorter = new PlayerComparator();
		// The sortBy methods change sorter and then sort through this comparator, which was built
		// around it.
		comparator = new DelegatingComparator(sorter);


		addListSelectionListener(new PlayerSelectionHandler(this));
		addMouseListener(this);

		popupMenu = new JPopupMenu();
		privateChatItem = new JMenuItem("");
		privateChatItem.addActionListener(new PrivateChatHandler(this));
		ignoreItem = new JCheckBoxMenuItem("", false);
		ignoreItem.addItemListener(new IgnoreHandler(this));
		buzzItem = new JMenuItem("");
		buzzItem.addActionListener(new RandomizeListener(this));
		tazeItem = new JMenuItem("Taze!");
		tazeItem.addActionListener(new ResetListener(this));
		tazeAdded = false;
		muzzleItem = new JMenuItem("Muzzle");
		muzzleItem.addActionListener(new PlaceRightListener(this));
		unmuzzleItem = new JMenuItem("Un-Muzzle");
		unmuzzleItem.addActionListener(new PlaceLeftListener(this));
		blockItem = new JMenuItem("Block Play");
		blockItem.addActionListener(new RotateRightListener(this));
		unblockItem = new JMenuItem("Un-Block Play");
		unblockItem.addActionListener(new RotateLeftListener(this));
		muzzleAdded = false;

		JMenuItem item;
		item = new JMenuItem(Messages.getString("PROFILE"));
		item.addActionListener(new RefreshListener2(this));

		// The popup starts with profile, ignore, buzz and private chat; staff items are added
		// later by mousePressed.
		popupMenu.add(item);
		popupMenu.add(ignoreItem);
		popupMenu.add(buzzItem);

		popupMenu.add(privateChatItem);
		add(popupMenu);

		addMouseMotionListener(this);


	}

	public void clear() {
		model.removeAllElements();
		if (tooltip != null) {
			tooltip.setVisible(false);
			tooltip.dispose();
		}
	}

	/**
	 * remove name from list
	 */
	public boolean remove(String name) {
		boolean b = false;
		for (int i = getCount() - 1; i >= 0; i--) {
			Choice c = getEntry(i);
			// Every model element is assumed to be a Choice whose value is a PlayerInfo.
			PlayerInfo info = (PlayerInfo) c.getValue();
			String s1 = info.getLogin();
			if (StringUtil.matches(s1, name)) {
				// Only the first match found from the end is removed.
				model.remove(i);

				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * return the entry with the given name (login), or null
	 */
	private Choice findEntry(String name) {
		int i;
		Choice choice, result = null;
		// There is no break, so when logins repeat the result is the match with the lowest index.
		for (i = getCount() - 1; i >= 0; i--) {
			choice = getEntry(i);
			PlayerInfo info = (PlayerInfo) choice.getValue();
			String s1 = info.getLogin();
			if (StringUtil.matches(s1, name)) {
				result = choice;
			}
		}
		return result;
	}

	/**
	 * set the player's flag code and switch the entry between its normal
	 * and its flagged color
	 */
	private boolean setFlag(Choice entry, String name, short code, PlayerInfo info) {
		boolean changed = false;
		if (entry != null) {
			boolean on = code > 0;
			if (info == null) {
				info = PlayerInfo.find(name);
			}
			//only set when something actually changes
			if (info != null && info.isFlagged() != on) {
				info.setFlagCode(code);

				if (info.isFlagged()) {
					Color c = entry.getColor();
					if (c == null) {
						c = DEFAULT_COLOR;
					}
					Color toSet = c;
					// Colors are compared by identity, so only entries holding one of these exact
					// constants change. For example, DEFAULT_COLOR becomes GRAY and PURPLE becomes
					// LIGHT_PURPLE.
					if (c == DEFAULT_COLOR) {
						toSet = GRAY;
					} else if (c == RED) {
						toSet = RED_MARK;
					} else if (c == GREEN_DARK) {
						toSet = GREEN_LIGHT;
					} else if (c == GREEN) {
						toSet = GREEN_MARK;
					} else if (c == PURPLE) {
						toSet = LIGHT_PURPLE;
					} else if (c == BLUE) {
						toSet = NAVY;
					}
					entry.setColor(toSet);

				} else {
					Color c = entry.getColor();
					if (c == null) {
						c = DEFAULT_COLOR;
					}
					Color toSet = c;
					// Reverses the flagged mapping, for example GRAY back to DEFAULT_COLOR and
					// NAVY back to BLUE.
					if (c == GRAY) {
						toSet = DEFAULT_COLOR;
					} else if (c == RED_MARK) {
						toSet = RED;
					} else if (c == GREEN_LIGHT) {
						toSet = GREEN_DARK;
					} else if (c == GREEN_MARK) {
						toSet = GREEN;
					} else if (c == LIGHT_PURPLE) {
						toSet = PURPLE;
					} else if (c == NAVY) {
						toSet = BLUE;
					}
					entry.setColor(toSet);
				}
				repaint();
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * set the flag code of the named player's entry
	 */
	public void setFlagByName(String name, short code) {
		setFlag(findEntry(name), name, code, null);
	}

	/**
	 * color the name in the player list
	 */
	private boolean applyMark(Choice entry, boolean on) {
		boolean changed = false;
		if (entry == null || entry.getLabel() == null) {
			return changed;
		}
		PlayerInfo info = (PlayerInfo) entry.getValue();
		// Highlighted players switch between BLUE and PURPLE whatever their current color.
		if (info != null && info.isHighlighted()) {
			entry.setColor(on ? BLUE : PURPLE);
			changed = true;

		} else {
			// Other entries change only when they are in the default, gray or blue family. Level
			// colors such as red or green are left as they are, and a gray flagged entry loses its
			// gray once marked.
			if (entry.getColor() == DEFAULT_COLOR || entry.getColor() == GRAY
					|| entry.getColor() == BLUE
					|| entry.getColor() == NAVY) {

				entry.setColor(on ? BLUE : DEFAULT_COLOR);
				changed = true;
			}
		}

		if (changed) {
			repaint();
		}
		return changed;
	}

	public void setMark(String name, boolean on) {
		applyMark(findEntry(name), on);
	}

	public void setPlayerInfo(String line) {
		String name, rating;
		// The line must hold at least two tokens, login then rating; otherwise nextToken throws.
		StringTokenizer st = new StringTokenizer(line);
		name = st.nextToken();
		rating = st.nextToken();
		for (int i = getCount() - 1; i >= 0; i--) {
			Choice c = getEntry(i);
			PlayerInfo info = (PlayerInfo) c.getValue();
			String s1 = info.getLogin();
			if (StringUtil.matches(s1, name)) {
				c.setLabel(buildLabel((PlayerInfo) c.getValue(), rating));
				repaint();
				break;
			}
		}
	}

	/**
	 * When rating is null, the label uses the player's stored rating, giving "login rating".
	 */
	private static String buildLabel(PlayerInfo p, String rating) {
		String s1 = p.getLogin() + " ";
		s1 = s1 + (rating != null ? rating :

				p.getRating());
		return s1;
	}

	public void addEntry(PlayerInfo pInfo) {
		// Removing first keeps at most one entry per login when a player is added again.
		remove(pInfo.getLogin());
		String country = pInfo.getCountry().toLowerCase();
		Image img = FlagIcons.getInstance().getFlag(country).getImage();
		Choice c = new Choice(img, buildLabel(pInfo, null), pInfo);
		// Highlighting comes before level. Level 3 or higher is red, levels 2 and 1 are green, and
		// anything else gets the default color.
		if (pInfo.isHighlighted()) {
			c.setColor(PURPLE);
		} else if (pInfo.getLevel() >= 3) {
			c.setColor(RED);
		} else if (pInfo.getLevel() == 2) {
			c.setColor(GREEN_DARK);
		} else if (pInfo.getLevel() == 1) {
			c.setColor(GREEN);
		} else {
			c.setColor(DEFAULT_COLOR);
		}

		model.addElement(c);
		// setFlag and applyMark each repaint when they change something, so an extra repaint is
		// needed only when neither did.
		boolean changed = setFlag(c, pInfo.getLogin(), pInfo.getFlagCode(), pInfo);
		changed |= applyMark(c, pInfo.isMarked());
		if (!changed) {
			repaint();
		}
	}


	public void mousePressed(MouseEvent event) {
		hideTooltip();
		int modifiers = event.getModifiers();
		int index = locationToIndex(event.getPoint());
		// Only right or middle clicks open the menu; left clicks are left to the selection
		// handling.
		if ((modifiers & InputEvent.BUTTON3_MASK) > 0 || (modifiers & InputEvent.BUTTON2_MASK) > 0) {
			if (index < 0 || index >= getCount()) {
				return;
			}
			String label = getEntry(index).getLabel();
			int space = label.indexOf(' ');
			// A label without a space, or one that starts with a space, opens no menu.
			if (space > 0) {
				selectedName = label.substring(0, space);
				ignoreItem.setText(Messages.getString("IGNORE") + " " + selectedName);
				ignoreItem.setState(connection.isMuted(selectedName));
				buzzItem.setText(Messages.getString("BUZZ") + " " + selectedName);
				privateChatItem.setText(Messages.getString("PRIVATE_CHAT"));
				//check level so we don't allow options to people with too low a level
				PlayerInfo p = PlayerInfo.find(connection.getName());
				// When the local player is not found, the staff items stay as they were after the
				// last click.
				if (p != null) {
					if (p.getLevel() >= 2
							&& !tazeAdded) {
						popupMenu.addSeparator();
						popupMenu.add(tazeItem);
						tazeAdded = true;
					} else if (p.getLevel() < 2
							&& tazeAdded) {
						popupMenu.remove(tazeItem);
						tazeAdded = false;
					}
					if (p.getLevel() >= 1
							&& !muzzleAdded) {
						popupMenu.addSeparator();
						popupMenu.add(muzzleItem);
						popupMenu.add(unmuzzleItem);
						popupMenu.add(blockItem);
						popupMenu.add(unblockItem);
						muzzleAdded = true;
					} else if (p.getLevel() < 1
							&& muzzleAdded) {
						popupMenu.remove(muzzleItem);
						popupMenu.remove(unmuzzleItem);
						popupMenu.remove(blockItem);
						popupMenu.remove(unblockItem);
						muzzleAdded = false;
					}
				}

				popupMenu.show(this, event.getX(), event.getY());
			}
		}
	}

	private void hideTooltip() {
		if (tooltip != null) {
			tooltip.setVisible(false);
		}
	}

	public void mouseReleased(MouseEvent event) {

	}

	public void mouseExited(MouseEvent event) {
		hideTooltip();
	}

	public void mouseEntered(MouseEvent event) {

	}

	public void mouseClicked(MouseEvent event) {
	}

	public void mouseDragged(MouseEvent arg0) {

	}

	public void mouseMoved(MouseEvent event) {
		String name = null;
		int index = locationToIndex(event.getPoint());
		if (index < 0 || index >= getCount()) {
			return;
		}
		String s1 = getEntry(index).getLabel();
		int k = s1.indexOf('(');
		// The label must contain '(' at index 1 or later. The name ends one character before it,
		// so "bob (1500)" gives k = 4 and the name "bob".
		if (k < 1) {
			return;
		} else {
			name = s1.substring(0, k - 1);
		}
		PlayerInfo p = PlayerInfo.find(name);
		if (p == null || (lastHovered != null && lastHovered == p)) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(p.getLogin());

		PlayerInfo me = PlayerInfo.find(connection.getName());

		// The tooltip is created only for players of level 1 or higher, and it is filled and shown
		// only when the connection is an admin.
		if (me != null && me.getLevel() >= 1) {
			if (tooltip == null) {
				tooltip = new PlayerTooltip(this);
			}
			if (connection.isAdmin()) {
				tooltip.setLine(0, p.getLogin());
				tooltip.setLine(1, p.getCountry());
				tooltip.setLine(2, p.isRegistered() ? Messages.getString("YES") :
						Messages.getString("NO"));

				tooltip.setLine(3, p.getDescription());
				if (me.getLevel() >= 1) {
					tooltip.setLine(4, p.getAddress());
					tooltip.setLine(5, p.getHostName());
				}


				tooltip.setLocation(getLocation().x + event.getX(), getLocation().y + event.getY());
				tooltip.setVisible(true);
			}
		}

		// The status line always starts with the hovered login, followed by whatever appendInfo
		// adds.
		p.appendInfo(sb);

		connection.showStatus(sb.toString());


		lastHovered = p;


	}


	public void actionPerformed(ActionEvent event) {
		String s = event.getActionCommand();
		// Same parsing as mouseMoved: the command must have '(' at index 2 or later, and the login
		// is the text before the character that precedes it.
		if (s == null || s.indexOf('(') <= 1) {
			return;
		}
		s = event.getActionCommand().substring(0, event.getActionCommand().indexOf('(') - 1);
		connection.showInfo(s);
	}

	public int getCount() {
		return model.getSize();
	}

	private Choice getEntry(int i) {
		return (Choice) model.get(i);
	}

	public void sortByCountry() {
		sorter.setSortField(LoginField.COUNTRY);
		// Repeating the same sort toggles its order, while switching to a new field keeps the
		// sorter's current order.
		if (currentSort == LoginField.COUNTRY) {
			sorter.toggleOrder();
		}
		currentSort = LoginField.COUNTRY;
		sortEntries(comparator);
	}

	public void sortByLogin() {
		sorter.setSortField(LoginField.LOGIN);
		if (currentSort == LoginField.LOGIN) {
			sorter.toggleOrder();
		}
		currentSort = LoginField.LOGIN;
		sortEntries(comparator);
	}

	public void sortByRole() {
		sorter.setSortField(LoginField.ROLE);
		if (currentSort == LoginField.ROLE) {
			sorter.toggleOrder();
		}
		currentSort = LoginField.ROLE;
		sortEntries(comparator);
	}

	public void sortByName() {
		sorter.setSortField(LoginField.NAME);
		if (currentSort == LoginField.NAME) {
			sorter.toggleOrder();
		}
		currentSort = LoginField.NAME;
		sortEntries(comparator);
	}

	private void sortEntries(DelegatingComparator cmp) {
		// toArray returns Object[], so the entries are copied into a Choice[] for the typed
		// comparator. They are then written back over the same indexes, and the model size does
		// not change.
		Object[] array = model.toArray();
		Choice[] choices = new Choice[array.length];
		System.arraycopy(array, 0, choices, 0, array.length);
		//sort
		Arrays.sort(choices, cmp);
		for (int i = 0; i < choices.length; i++) {
			model.setElementAt(choices[i], i);
		}

	}

}
