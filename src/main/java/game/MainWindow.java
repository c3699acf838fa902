package game;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.belmerex.util.Messages;

/**
 * The menu bar of the client, one menu per {@link MenuSection}.
 * It watches the events of the web client.
 */
public class MainWindow extends JMenuBar implements Observer
{
	/** The chosen language, one item of the LANGUAGE section. */
	private static Language language = Language.ENGLISH;
	/** The locale of each language, in the order of {@link Language}. */
	static final Locale[] locales = { Locale.ENGLISH, Locale.GERMAN, new Locale("nl"),
		new Locale("es"), Locale.FRENCH, new Locale("sv"), new Locale("ru") };
	/** The menu bar whose language items follow {@link #setLanguage(int)}. */
	private static MainWindow current;

	final ClientApplet game;
	final ClientApplet client;
	final JCheckBoxMenuItem chatToggle;
	final JCheckBoxMenuItem flagToggle;
	final JCheckBoxMenuItem soundToggle;
	final JCheckBoxMenuItem flagBox;
	final JCheckBoxMenuItem stateBox;
	final JCheckBoxMenuItem[] languageItems;
	final JMenuItem connectItem;
	final CenteredFrame searchFrame;
	private final JMenu[] menus;
	private final Hashtable pageItems = new Hashtable();

	public MainWindow(ClientApplet game)
	{
		this.game = game;
		this.client = game;
		final String[] titles = { "File", "Language", "Web Pages", "Game", "Preferences", "Help" };
		menus = new JMenu[titles.length];
		for (int i = 0; i < menus.length; i++)
		{
			add(menus[i] = new JMenu(titles[i]));
		}

		// File
		connectItem = addItem(MenuSection.FILE, new JMenuItem(Messages.getString("CONNECT")));
		connectItem.addActionListener(new ConnectListener(this));
		addItem(MenuSection.FILE, new JMenuItem(Messages.getString("REFRESH")))
			.addActionListener(new RefreshListener(this));
		addItem(MenuSection.FILE, new JMenuItem("Reload"))
			.addActionListener(new ReloadListener(this));

		// Language: one exclusive item per language
		Language[] languages = Language.copyValues();
		languageItems = new JCheckBoxMenuItem[languages.length];
		for (int i = 0; i < languages.length; i++)
		{
			String name = languages[i].name();
			languageItems[i] = new JCheckBoxMenuItem(name.charAt(0) + name.substring(1).toLowerCase());
			addItem(MenuSection.LANGUAGE, languageItems[i]);
		}
		languageItems[language.ordinal()].setState(true);
		languageItems[language.ordinal()].setEnabled(false);
		for (int i = 0; i < languages.length; i++)
		{
			languageItems[i].addItemListener(new ExclusiveItemListener(this, i, languageItems));
		}

		// Game
		addItem(MenuSection.GAME, new JMenuItem("Setup Editor"))
			.addActionListener(new SetupEditorListener(this));
		searchFrame = new CenteredFrame(Messages.getString("RESULTS"), 2);
		searchFrame.getContentPane().add(new GameSearchPanel(new SetupTable()));
		searchFrame.pack();
		addItem(MenuSection.GAME, new JMenuItem(Messages.getString("RESULTS")))
			.addActionListener(new ShowWindowListener(this, searchFrame));
		addItem(MenuSection.GAME, new JMenuItem(Messages.getString("RANKINGS")))
			.addActionListener(new ButtonListener(this));

		// Preferences
		chatToggle = new JCheckBoxMenuItem("Chat Filter", true);
		flagToggle = new JCheckBoxMenuItem("Show Flags", true);
		soundToggle = new JCheckBoxMenuItem(Messages.getString("SOUND"), true);
		flagBox = new JCheckBoxMenuItem("Flag", true);
		stateBox = new JCheckBoxMenuItem("Status", true);
		addItem(MenuSection.PREFS, chatToggle).addItemListener(new ChatToggleListener(this));
		addItem(MenuSection.PREFS, flagToggle).addItemListener(new FlagToggleListener(this));
		addItem(MenuSection.PREFS, soundToggle).addItemListener(new SoundToggleListener(this));
		addItem(MenuSection.PREFS, flagBox).addItemListener(new FlagToggleListener2(this));
		addItem(MenuSection.PREFS, stateBox).addItemListener(new StateToggleListener(this));
		menus[MenuSection.PREFS.ordinal()].addSeparator();

		// Help
		addItem(MenuSection.HELP, new JMenuItem(Messages.getString("ABOUTWEBSTRATEGO")))
			.addActionListener(new MainWindowActionListener(this));

		setSectionVisible(MenuSection.WEBPAGES, false);
		current = this;
	}

	/**
	 * Sets the language from its index in {@link Language};
	 * the menu bar then shows the client's settings.
	 */
	public static void setLanguage(int index)
	{
		if ((index >= 0) && (index < locales.length))
		{
			language = Language.copyValues()[index];
			Messages.onLocaleChanged(locales[index]);
			if (current != null)
			{
				current.reset();
			}
		}
	}

	public static Language getLanguage()
	{
		return language;
	}

	/**
	 * The language item at the index was chosen: use it from now on.
	 */
	void selectItem(int index)
	{
		setLanguage(index);
		game.setPlayerColor(index);
	}

	public void setSectionEnabled(MenuSection section, boolean enabled)
	{
		menus[section.ordinal()].setEnabled(enabled);
	}

	public void setSectionVisible(MenuSection section, boolean visible)
	{
		menus[section.ordinal()].setVisible(visible);
	}

	public JMenuItem addItem(MenuSection section, JMenuItem item)
	{
		menus[section.ordinal()].add(item);
		return item;
	}

	/**
	 * Rebuilds the WEBPAGES section from the pages the server sent.
	 */
	public void clearMenu()
	{
		JMenu menu = menus[MenuSection.WEBPAGES.ordinal()];
		menu.removeAll();
		pageItems.clear();
		ServerEntry[] pages = new ServerEntry[ServerEntry.count()];
		int count = 0;
		for (Enumeration e = ServerEntry.keys(); e.hasMoreElements(); )
		{
			ServerEntry entry = ServerEntry.lookup((String) e.nextElement());
			int i = count++;
			// keep the server's order
			while ((i > 0) && (pages[i - 1].getId() > entry.getId()))
			{
				pages[i] = pages[i - 1];
				i--;
			}
			pages[i] = entry;
		}
		MenuActionListener listener = new MenuActionListener(this, pageItems);
		for (int i = 0; i < count; i++)
		{
			JMenuItem item = new JMenuItem(pages[i].getName().replace('_', ' '));
			pageItems.put(item, pages[i]);
			item.addActionListener(listener);
			menu.add(item);
		}
		menu.setEnabled(count > 0);
	}

	/**
	 * Brings the check items in line with the client's settings.
	 */
	public void reset()
	{
		chatToggle.setState(game.isChatFilterOn());
		flagToggle.setState(game.isShowMap());
		soundToggle.setState(game.isSoundEnabled());
		flagBox.setState(ClientApplet.isFlagEnabled());
		stateBox.setState(game.isShowPing());
		languageItems[language.ordinal()].setState(true);
	}

	/**
	 * Once the client is online, connecting again is not offered.
	 */
	public void setSystemMenuRequired(boolean required)
	{
		connectItem.setEnabled(!required);
	}

	public void update(Observable source, Object event)
	{
		// the chat session was reset
		if ((event instanceof TaggedValue) && (4 == ((TaggedValue) event).getType()))
		{
			reset();
		}
	}
}
