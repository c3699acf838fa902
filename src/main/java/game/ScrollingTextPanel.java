package game;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.AdjustmentEvent;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * This class provides a text label held in a scroll container. Text
 * can be added and the label will scroll to the bottom.
 *
 *
 */
public class ScrollingTextPanel extends JPanel {
	private final JScrollBar scrollBar;
	private final CanvasLabel textArea;

	public ScrollingTextPanel() {
		this(0);
	}

	public ScrollingTextPanel(Dimension max) {
		this(0, null, max);
	}

	public ScrollingTextPanel(int displayMode) {
		this(displayMode, null);
	}

	public ScrollingTextPanel(Image background) {
		this(0, background);
	}

	public ScrollingTextPanel(int displayMode, Image background) {
		this(displayMode, background, null);
	}

	public ScrollingTextPanel(int displayMode, Image background, Dimension minSize) {
		super();
		// Picks the CanvasLabel constructor that matches which of background and minSize were
		// given.
		if (null == background && null == minSize) {
			textArea = new CanvasLabel(displayMode);
		} else if (null == minSize) {
			textArea = new CanvasLabel(displayMode, background);
		} else if (null == background) {
			textArea = new CanvasLabel(displayMode, minSize);
		} else {
			textArea = new CanvasLabel(displayMode, background, minSize);
		}

		// Give the text area this panel's colors and font
		textArea.setBackground(getBackground());
		textArea.setFont(getFont());
		textArea.setForeground(getForeground());

		scrollBar = new JScrollBar();
		// Starts with value 0, extent 1 and an empty range until text is added.
		scrollBar.setValues(0, 1, 0, 0);
		// The renderer listens to the scroll bar, so moving the thumb scrolls the text.
		scrollBar.addAdjustmentListener(textArea.getRenderer());
		setLayout(new BorderLayout(0, 0));
		add("Center", textArea);
		add("East", scrollBar);
	}

	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);
		// Swing calls this from the JPanel constructor while installing defaults, before textArea
		// is assigned, so null must be tolerated.
		if (textArea != null) {
			textArea.setForeground(fg);
		}
	}

	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		if (textArea != null) {
			textArea.setBackground(bg);
		}
	}

	@Override
	public void setFont(Font f) {
		super.setFont(f);
		if (textArea != null) {
			textArea.setFont(f);
		}
	}

	public void setColoredText(final String msg, Color col) {
		clear();
		appendLineColored(msg, col);
	}

	public void setText(final String msg) {
		setColoredText(msg, null);
	}

	public void appendLine(final String text) {
		appendText(text);
	}

	public void appendText(final String text) {
		appendLineColored(text, null);
	}

	public void appendText(final String text, boolean bold) {
		appendRaw(text, null, bold);
	}

	public void appendLineColored(final String msg, Color col) {
		appendRaw(msg, col, false);
	}

	public void appendRaw(final String msg, final Color col, boolean bold) {
		int lastSize = textArea.getRenderer().getLineCount();
		int added = textArea.getRenderer().appendText(msg, col, bold);
		int visible = textArea.getRenderer().getVisibleLineCount();
		int currentSize = textArea.getRenderer().getLineCount();
		int oldVal = scrollBar.getValue();
		int newVal = 0;
		int sum = 0;

		// Example: 10 lines visible, 8 held, 5 added gives 13 > 10 and 8 < 10, so the value is 3
		// and the range 13. With 15 held at value 5, adding 2 gives value 7 and range 17.
		if (currentSize <= visible) {
			newVal = 0;
			sum = visible;
		} else {
			sum = currentSize;

			if (lastSize < visible) {
				// Scroll down by the amount of space not displayed.
				newVal = sum - visible;
			} else {
				// Move the thumb a bit more to adjust for the added lines
				newVal = oldVal + added;
			}
		}

		scrollBar.setValues(newVal, visible, 0, sum);
		if( newVal > 0 )
		{
			// 5 is AdjustmentEvent.TRACK. The renderer is told the new value directly whenever the
			// view is not at the top.
			textArea.getRenderer().adjustmentValueChanged(new AdjustmentEvent(scrollBar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, 5, newVal));
		}
	}

	/**
	 * Lays out the renderer's lines again and resets the scroll bar to the
	 * top with the current visible and total line counts.
	 */
	public void clear() {
		textArea.getRenderer().clear();
		// The counts are read after the renderer has cleared, so the scroll bar matches the
		// emptied text.
		scrollBar.setValues(0, textArea.getRenderer().getVisibleLineCount(), 0, textArea.getRenderer().getLineCount());
	}

	public int getLineCount() {
		return textArea.getRenderer().getLineCount();
	}

	public String getText() {
		return textArea.getRenderer().getText();
	}

	public void setContext(AppletContext ctx) {
		textArea.getRenderer().setAppletContext(ctx);
	}
}
