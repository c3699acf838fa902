package game;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Shows the progress of a long task. It is not modal: the task runs
 * while it is shown.
 */
public class ProgressDialog extends JDialog {

    private final JProgressBar progressBar;

    public ProgressDialog(Frame parent, String title, String message) {
        super(parent, title, false);
        setLayout(new BorderLayout(10, 10));
        JLabel label = new JLabel(message, JLabel.CENTER);
        label.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        progressBar = new JProgressBar();
        add(BorderLayout.CENTER, label);
        add(BorderLayout.SOUTH, progressBar);
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }
}
