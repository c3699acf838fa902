/*
 * Yes/No dialog with an optional Cancel button that records which button dismissed it. Each button
 * sets result and hides the dialog, and callers read getResult afterwards. result starts at 2 and
 * is never reset. A dialog closed without a button therefore reports 2 on first use, or the
 * previous answer when reused.
 */
package game;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.belmerex.util.Messages;

public class MessageDialog extends JDialog implements ActionListener {
    protected final JButton yesButton;
    protected final JButton noButton;
    protected final JButton cancelButton;
    // 0 = yes, 1 = no, 2 = cancel
    protected int result = 2;
    protected final JLabel messageLabel;
    protected Font messageFont;

    public MessageDialog(Frame parent, String message, String title,
                         boolean useCancel, boolean modal) {
        super(parent, title, modal);

        // Components are added with the string constraints "Center" and "South" of this
        // BorderLayout.
        setLayout(new BorderLayout(5, 5));
        messageLabel = new JLabel(message);
        messageLabel.setHorizontalAlignment(JLabel.CENTER);
        messageFont = new Font("Helvetica", Font.BOLD, 12);
        messageLabel.setFont(messageFont);
        add("Center", messageLabel);
        JPanel controlPanel = new JPanel();

        controlPanel.add(yesButton = new JButton(Messages.getString("YES")));
        controlPanel.add(noButton = new JButton(Messages.getString("NO")));
        if (useCancel) {
            controlPanel.add(cancelButton =
                new JButton(Messages.getString("CANCEL")));
            // The request is made before the dialog is shown; setVisible repeats it each time the
            // dialog appears.
            cancelButton.requestFocus();
            cancelButton.addActionListener(this);
        }
        else {
            // Stays null without a Cancel option; setVisible and actionPerformed check for that.
            cancelButton = null;
        }
        yesButton.addActionListener(this);
        noButton.addActionListener(this);
        add("South", controlPanel);
        pack();
    }

    /**
     * Re-packs so the dialog resizes to fit the new text.
     */
    public void setMessage(String message) {
        messageLabel.setText(message);
        validate();
        pack();
    }

    /**
     * Keeps messageFont in step so the message label uses the new font too.
     */
    public void setFont(Font font) {
        messageFont = font;
        messageLabel.setFont(messageFont);
        super.setFont(font);
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible && null != cancelButton) {
            cancelButton.requestFocus();
        }
    }

    /**
     * Events from any other source leave result and visibility unchanged.
     */
    public void actionPerformed(ActionEvent event) {
        boolean dismiss = true;

        if (event.getSource() == yesButton) {
            result = 0;
        }
        else if (event.getSource() == noButton) {
            result = 1;
        }
        else if (null != cancelButton && event.getSource() == cancelButton) {
            result = 2;
        }
        else {
            dismiss = false;
        }
        if (dismiss) {
            setVisible(false);
        }
    }

    public int getResult() {
        return result;
    }

    /**
     * Always reports not resizable, whatever setResizable was given.
     */
    public boolean isResizable() {
        return false;
    }
}
