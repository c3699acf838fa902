package game;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * A small window over the player list showing six lines about a player.
 */
class PlayerTooltip extends JWindow {
    private final JLabel[] lines = new JLabel[6];

    PlayerTooltip(PlayerList list) {
        super(SwingUtilities.getWindowAncestor(list));
        JPanel panel = new JPanel(new GridLayout(lines.length, 1));
        panel.setBorder(BorderFactory.createLineBorder(java.awt.Color.black));
        for (int i = 0; i < lines.length; i++) {
            lines[i] = new JLabel(" ");
            panel.add(lines[i]);
        }
        getContentPane().add(panel);
    }

    void setLine(int index, String text) {
        lines[index].setText(text);
        pack();
    }
}
