/*
 * Draws word-wrapped text rows, with URL words marked as links, onto a host component, and opens a
 * URL in an applet context or browser when run. appendText splits text into GameSummary rows, each
 * holding plain text or an indent as title, link text as description with its URL as author, and
 * trailing text as notes. paint then draws the rows from scrollOffset downward, with the scroll
 * position fed in through adjustmentValueChanged. The metrics field is shared: appendText and
 * paint both reset it, and getVisibleLineCount uses whatever was set last.
 */
package game;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import com.belmerex.util.BrowserLauncher;

public class TextDisplay implements AdjustmentListener, Runnable
{
	protected final Component component;
	protected Dimension size;
	/**
	 * Upper bound on stored rows; appendText drops the oldest rows beyond it.
	 */
	protected int maxLines = 1500;
	/**
	 * Each element is one drawn row (a GameSummary), not one input line.
	 */
	protected final Vector lines = new Vector();
	protected Color linkColor = Color.blue;
	protected FontMetrics metrics;
	/**
	 * Index of the first row drawn, set from the scroll bar.
	 */
	protected int scrollOffset;
	/**
	 * 0 underlines every link, 1 underlines links only on bold rows, and 2 also draws non-bold
	 * rows as plain text; setDisplayMode ignores values outside 0 to 2.
	 */
	protected int displayMode = 0;
	protected AppletContext appletContext;
	/**
	 * Prefixes matched without regard to case by isUrl.
	 */
	protected static final String[] PROTOCOLS =
	{
		"http://", "https://", "ftp://", "gopher://"
	};

	public TextDisplay(Component c)
	{
		component = c;
		metrics = component.getFontMetrics(component.getFont());
		component.addMouseListener(new LinkClickListener(this));
	}

	public void paint(Graphics g)
	{
		// Draws rows from scrollOffset up to the visible count or the end of the list, whichever
		// comes first.
		for (int i = scrollOffset, n = 0; i < Math.min(scrollOffset + getVisibleLineCount(), lines.size()); ++i)
		{
			final GameSummary line = (GameSummary)lines.elementAt(i);
			final Color color = line.getColor() != null ? line.getColor() : component.getForeground();
			g.setColor(color);
			g.setFont(line.isSelected() ? boldFont : plainFont);
			metrics = line.isSelected() ? component.getFontMetrics(boldFont) : component.getFontMetrics(plainFont);
			// Row height is the font size plus the max descent, and the baseline is that height
			// times the row's screen position plus one; with size 12 and descent 3, the third
			// visible row sits at y = 45.
			int h = component.getFont().getSize() + metrics.getMaxDescent();
			n = h * (i - scrollOffset + 1);
			// Rows with no link author, and non-bold rows in mode 2, are drawn whole via toString.
			if (line.getAuthor() == null || (!line.isSelected() && 2 == displayMode))
				g.drawString(((GameSummary)lines.elementAt(i)).toString(), 0, n);
			else
			{
				int w = 0;
				if (line.getTitle() != null)
					g.drawString(line.getTitle(), w, n);
				w += metrics.stringWidth(line.getTitle());
				if (line.getDescription() != null)
				{
					g.setColor(linkColor);
					g.drawString(line.getDescription(), w, n);
					int k = metrics.stringWidth(line.getDescription());
					if (line.isSelected() || 0 == displayMode)
					{
						// The underline runs 2 pixels below the baseline across the link's width.
						g.drawLine(w, n + 2, w + k, n + 2);
						g.setColor(color);
					}
					w += k;
				}
				if (line.getNotes() != null)
					g.drawString(line.getNotes(), w, n);
			}
		}
	}

	public void setDisplayMode(int mode)
	{
		if (mode >= 0 && mode <= 2)
			displayMode = mode;
	}

	public void setSize(Dimension d)
	{
		size = d;
	}

	public void setAppletContext(AppletContext ctx)
	{
		appletContext = ctx;
	}

	public void adjustmentValueChanged(AdjustmentEvent event)
	{
		// The adjustment value becomes the first visible row; repaint happens only when it
		// changes.
		if (scrollOffset != event.getValue())
		{
			scrollOffset = event.getValue();
			component.repaint();
		}
	}

	public int getLineCount()
	{
		return lines.size();
	}

	public int getVisibleLineCount()
	{
		// Rows that fit in the component height less 2 pixels; with height 202, font size 12 and
		// descent 3, that is 200 / 15 = 13.
		return (component.getSize().height - 2) / (component.getFont().getSize() + metrics.getMaxDescent());
	}

	public Dimension getDimension()
	{
		return size;
	}

	public Dimension getPreferredSize()
	{
		return size;
	}

	private static boolean isUrl(String str)
	{
		for (int i = 0; i < PROTOCOLS.length; ++i)
		{
			if (str.regionMatches(true, 0, PROTOCOLS[i], 0, PROTOCOLS[i].length())
				&& str.length() > PROTOCOLS[i].length())
				return true;
		}
		return false;
	}

	/**
	 * Synchronized with clear. Each row is wrapped against the component width less 2 pixels using
	 * bold or plain metrics; the return value is rows added minus rows trimmed for maxLines.
	 */
	public synchronized int appendText(String text, Color color, boolean isBold)
	{
		int lineCount = 0;
		metrics = component.getFontMetrics(isBold ? boldFont : plainFont);
		// Newlines split input lines; empty lines yield no token and so no row.
		for (StringTokenizer rows = new StringTokenizer(text, "\n"); rows.hasMoreTokens();)
		{
			String row = rows.nextToken();
			StringTokenizer st = new StringTokenizer(row);
			int lineWidth = 0;
			String _line = "";
			GameSummary l = new GameSummary();
			String hot = null;
			for (String word; st.hasMoreTokens();)
			{
				word = (String)st.nextToken();
				String spacedWord = word + " ";
				// A URL word is taken as the link only while the current row has none yet.
				if (isUrl(word) && l.getAuthor() == null)
					hot = word;
				// The word would overflow, so the current row is closed and a continuation row
				// indented with three spaces is started.
				if (lineWidth + metrics.stringWidth(spacedWord) >= component.getSize().width - 2)
				{
					if (l.getTitle() == null & l.getDescription() == null)
						fillLine(l, true, _line, color, isBold);
					else
						l.setNotes(_line);
					lines.addElement(l);
					++lineCount;
					l = new GameSummary();
					l.setTitle("   ");
					l.setSelected(isBold);
					l.setColor(color);
					row = "   " + spacedWord;
					// Even alone after the indent the word is too wide, so it is cut into pieces
					// that each fit.
					if (metrics.stringWidth(row) >= component.getSize().width - 2)
					{
						lineWidth = 0;
						String head = null;
						String rest = null;
						byte done = 0;
						do 
						{
							// binary search for the longest prefix that still fits the width,
							// at least the indent and one character
							int low = 4;
							int high = row.length();
							int mid = low + row.length() >> 1;
							byte found = 0;
							do
							{
								head = row.substring(0, mid);
								if (lineWidth + metrics.stringWidth(head) < component.getSize().width - 2)
								{
									low = mid;
									mid = mid + high >> 1;
								}
								else
								{
									high = mid;
									mid = mid + low >> 1;
								}
								// Once the bounds meet, the first low characters become this row's
								// piece and the remainder carries on.
								if (high - low <= 1)
								{
									head = row.substring(0, low);
									rest = row.substring(low);
									found = 1;
								}
							}
							while (found == 0);
							if (hot != null)
							{
								// substring(3) strips the three-space indent from the piece; a
								// link piece keeps the full URL as its author.
								l.setDescription(head.substring(3));
								l.setAuthor(hot);
							}
							else
								if (l.getTitle() != null)
									l.setNotes(head.substring(3));
								else
									l.setTitle(head.substring(3));
							lines.addElement(l);
							++lineCount;
							l = new GameSummary();
							l.setTitle("   ");
							l.setSelected(isBold);
							l.setColor(color);
							_line = "   " + rest;
							done = 0;
							// Splitting stops when the remainder is blank or fits with its indent;
							// otherwise it loops on the remainder. A fitting link remainder drops
							// its trailing space and becomes the new row's link.
							if (rest.trim().length() == 0 || metrics.stringWidth(_line) < component.getSize().width - 2)
							{
								done = 1;
								if (hot != null)
								{
									l.setDescription(_line.substring(3, _line.length() - 1));
									l.setAuthor(hot);
									hot = null;
									lineWidth = metrics.stringWidth(_line);
									_line = " ";
								}
								else
								{
									_line = _line.substring(3);
									lineWidth = metrics.stringWidth(_line);
								}
							}
							else
								row = "   " + rest;
						}
						while (done == 0);
						// The pieces already went into new rows and lineWidth, so this word is
						// done.
						continue;
					}

					if (hot != null)
					{
						// A link that fits on the new row becomes its description, with itself as
						// the target.
						fillLine(l, true, "   ", color, isBold);
						l.setDescription(word);
						l.setAuthor(word);
						hot = null;
						_line = " ";
					}
					else
						_line = spacedWord;
					lineWidth = metrics.stringWidth(spacedWord);
				}
				else
					if (hot != null)
					{
						// A link within the width closes the text so far as the title and becomes
						// the link part of the same row; later words go to notes.
						fillLine(l, true, _line, color, isBold);
						l.setDescription(word);
						l.setAuthor(word);
						hot = null;
						_line = " ";
						lineWidth += metrics.stringWidth(word);
					}
					else
					{
						_line = _line + spacedWord;
						lineWidth += metrics.stringWidth(spacedWord);
					}
			}

			// Flushes the last row of each input line: plain text as title, or as notes after a
			// title or link.
			if (l.getTitle() == null & l.getDescription() == null)
				fillLine(l, true, _line, color, isBold);
			else
				l.setNotes(_line);
			lines.addElement(l);
			++lineCount;
		}

		// The oldest rows go first once the cap is passed.
		while (lines.size() > maxLines)
		{
			lines.removeElementAt(0);
			--lineCount;
		}

		component.repaint();
		return lineCount;
	}

	private static void fillLine(GameSummary g, boolean flag, String _line, Color color, boolean isBold)
	{
		// Sets a row's title, bold flag and colour together.
		g.setTitle(_line);
		g.setSelected(isBold);
		g.setColor(color);
	}

	public String getText()
	{
		// One line per stored row, each ended by a newline, so wrapped input comes back split at
		// its wrap points.
		StringBuffer buf = new StringBuffer();
		if (lines != null)
			for (int l = 0; l < lines.size(); ++l)
			{
				buf.append(((GameSummary)lines.elementAt(l)).toString());
				buf.append("\n");
			}

		return buf.toString();
	}

	/**
	 * Shared by all instances; boldFont copies its name and size when each instance is built, so
	 * later changes to plainFont do not reach an existing boldFont.
	 */
	public static Font plainFont = new Font("Helvetica", 0, 12);
	protected Font boldFont = new Font(plainFont.getName(), 1, plainFont.getSize());

	public synchronized void clear()
	{
		// Also resets scrolling to the top.
		lines.removeAllElements();
		scrollOffset = 0;
		component.repaint();
	}

	public void run()
	{
		// The URL and an optional target frame come from the running thread's name, split on
		// whitespace, so the thread must be named like 'url frame'; the frame defaults to _blank.
		// An applet context, when set, shows the document; otherwise the system browser is asked
		// to open it.
		String url = Thread.currentThread().getName();
		StringTokenizer tokenizer = new StringTokenizer(url);
		String frameName = "_blank";
		if (tokenizer.hasMoreTokens())
		{
			url = tokenizer.nextToken();
			if (tokenizer.hasMoreTokens())
				frameName = tokenizer.nextToken();
			if (appletContext != null)
				try
				{
					URL documentURL = new URL(url);
					appletContext.showStatus("Loading " + documentURL);
					appletContext.showDocument(documentURL, frameName);
				}
				catch (MalformedURLException e)
				{
					// A malformed URL only shows a status message and prints the trace.
					appletContext.showStatus("Invalid URL: " + url);
					e.printStackTrace();
				}
			else
				try
				{
					BrowserLauncher.openURL(url);
				}
				catch (Exception ee)
				{
					ee.printStackTrace();
				}
		}
	}

}
