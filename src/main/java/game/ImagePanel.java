package game;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows a message of one or more lines (split at '\n') inside a margin.
 */
public class ImagePanel extends JPanel {

    public ImagePanel(String text, int marginX, int marginY) {
        String[] lines = (text == null ? "" : text).split("\n");
        setLayout(new GridLayout(lines.length, 1));
        setBorder(BorderFactory.createEmptyBorder(marginY, marginX, marginY, marginX));
        for (int i = 0; i < lines.length; i++) {
            add(new JLabel(lines[i]));
        }
    }
}
