package game;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The game server preferences: host and port. It is built before the
 * messages are loaded, so its texts are plain.
 */
public class ServerDialog extends BaseDialog implements ActionListener {

    private final JTextField hostField;
    private final JTextField portField;
    private final JButton okButton;
    private final JButton cancelButton;
    private final JLabel messageLabel;
    private int port;
    private String host;
    private boolean cancelled;

    public ServerDialog(Frame parent, boolean modal, int port, String host) {
        super(parent, "Server Preferences", modal);
        setLayout(new BorderLayout(5, 10));
        hostField = new JTextField(20);
        portField = new JTextField(6);
        setPort(port);
        setHost(host);
        JPanel fieldPanel = new JPanel();
        fieldPanel.setLayout(new GridLayout(2, 2, 5, 5));
        fieldPanel.add(new JLabel("Server"));
        fieldPanel.add(hostField);
        fieldPanel.add(new JLabel("Port"));
        fieldPanel.add(portField);
        messageLabel = new JLabel("Enter the game server.", JLabel.CENTER);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(okButton = new JButton("Okay"));
        buttonPanel.add(cancelButton = new JButton("Cancel"));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        add(BorderLayout.NORTH, fieldPanel);
        add(BorderLayout.CENTER, messageLabel);
        add(BorderLayout.SOUTH, buttonPanel);
        pack();
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            cancelled = true;
        }
        super.setVisible(visible);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            try {
                int value = Integer.parseInt(portField.getText().trim());
                if (hostField.getText().trim().length() == 0 || value <= 0 || value > 65535) {
                    throw new NumberFormatException();
                }
                port = value;
                host = hostField.getText().trim();
                cancelled = false;
                setVisible(false);
            } catch (NumberFormatException nfe) {
                messageLabel.setText("Invalid server or port.");
            }
        } else {
            setPort(port);
            setHost(host);
            setVisible(false);
        }
    }

    /** Whether the entries may be left unchanged with Cancel (not in the first-run setup). */
    public void setEditable(boolean editable) {
        cancelButton.setEnabled(editable);
    }

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    public void setPort(int port) {
        this.port = port;
        portField.setText(Integer.toString(port));
    }

    public void setHost(String host) {
        this.host = host;
        hostField.setText(host);
    }

    /** @return true unless the dialog was last closed with Okay */
    public boolean isCancelled() {
        return cancelled;
    }

    /** @return true while the shown server is not confirmed with Okay */
    public boolean isPending() {
        return cancelled;
    }
}
