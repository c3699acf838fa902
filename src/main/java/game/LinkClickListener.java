/*
 * Mouse listener that maps a press on a TextDisplay to one of its lines. A line counts only if its
 * GameSummary has an author and is selected, or the display is in mode 0. The press then counts
 * only if its x lies within the description, which is drawn after the title. On a hit it starts a
 * new thread that runs the owner.
 */
package game;

import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class LinkClickListener extends MouseAdapter {

    private TextDisplay owner;

    public LinkClickListener(TextDisplay owner) {
        this.owner = owner;
    }

    public void mousePressed(MouseEvent event) {
        int index = 0;
        int linkStart = 0;
        GameSummary selected = null;
        boolean validSelection;

        // Only the line lookup runs under this listener's lock; the width checks below use the
        // captured line.
        synchronized (this) {
            index = (event.getY() - 2) /
                (owner.component.getFont().getSize() + owner.metrics.getMaxDescent()) +
                owner.scrollOffset;
            validSelection = (index < owner.lines.size());

            if (validSelection) {
                selected = (GameSummary)owner.lines.elementAt(index);
            }
        }

        if (validSelection && selected.getAuthor() != null &&
                (selected.isSelected() || 0 == owner.displayMode)) { //activate hot links

            int titleWidth = 0;
            int linkWidth = 0;
            // Widths use the bold font for a selected line and the plain font otherwise, matching
            // how the line is measured for hit testing.
            FontMetrics metrics = (selected.isSelected()? owner.component.getFontMetrics(owner.boldFont) :
                owner.component.getFontMetrics(TextDisplay.plainFont));

            if (selected.getTitle() != null) {
                titleWidth = metrics.stringWidth(selected.getTitle());
            }
            linkWidth = metrics.stringWidth(selected.getDescription());

            // The link spans from the end of the title to the end of the description; with no
            // title it starts at x 0.
            if (event.getX() >= titleWidth & event.getX() <= titleWidth + linkWidth) {
                // The thread's name is the author followed by " _blank"; the owner must be a
                // Runnable for this to compile.
                Thread t = new Thread(owner, selected.getAuthor() + " " +
                    "_blank");

                t.start();
            }
        }
    }
}
