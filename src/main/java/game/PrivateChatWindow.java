/*
 * A window for a private conversation between a local and a remote player over a ProtocolSender.
 * Typed lines go through sendInput, which sends them to the remote player's name, adds them to a
 * CommandHistory and echoes them in the transcript; received text comes in through appendMessage.
 * As an Observer it reacts to tagged presence, idle and buzz notifications: it switches whether
 * the input can be edited and writes gray or colored lines into the transcript. The buttons, the
 * input field, the name labels and the icons hand the window itself to their listeners.
 */
package game;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.belmerex.util.Messages;
import com.belmerex.util.StringUtil;

public class PrivateChatWindow extends CenteredFrame implements Observer {

    final ProtocolSender connection;
    /**
     * Compared by reference to remoteUser in sendInput, and by name in update.
     */
    PlayerInfo localUser;
    PlayerInfo remoteUser;
    private ImageIcon localIcon;
    private ImageIcon remoteIcon;
    ScrollingTextPanel transcript;
    private JButton clearButton;
    private JButton copyButton;
    JTextField inputField;
    Color ownColor;
    private Color remoteColor;
    Color buzzColor;
    private Color alertColor;
    private JLabel statusLabel;
    /**
     * Filled by sendInput under a lock on the window, and consulted through checkRepeat before
     * each send.
     */
    CommandHistory history;

    {
        // The instance initializer runs before either constructor body, so the colors are set
        // before any message can be appended.
        ownColor = Color.black;
        remoteColor = Color.blue;
        buzzColor = Color.red;
        alertColor = Color.red;
    }

    public PrivateChatWindow(ProtocolSender proto,
                             PlayerInfo local,
                             PlayerInfo remote) {
        this(proto, local, remote, null);
    }

    public PrivateChatWindow(final ProtocolSender proto,
                             final PlayerInfo local,
                             final PlayerInfo remote,
                             Image bgImage) {
        // Builds a title such as "alice: <PRIVATE_CHAT text> - bob" from both players' names.
        super(local.getName() +
              ": " +
              Messages.getString("PRIVATE_CHAT") +
              " - " + remote.getName());
        // Remember connection info
        this.connection = proto;
        // Remember local data
        remoteUser = remote;
        localUser = local;
        // New command history
        history = new CommandHistory();

        // Icons are looked up by player name; either may come back null, which decides whether the
        // buddy panel is built.
        localIcon = ImageCache.getInstance().getIcon(localUser.getName());
        remoteIcon = ImageCache.getInstance().getIcon(remoteUser.getName());
        // Create transcript panel
        if (bgImage != null) {
            transcript = new ScrollingTextPanel(bgImage);
        } else {
            transcript = new ScrollingTextPanel(new Dimension(400, 200));
        }

        transcript.setBorder(BorderFactory.createEtchedBorder());

        // Create stock buttons
        String clearString = Messages.getString("CLEAR");
        clearButton = new JButton(clearString);
        clearButton.addActionListener(new ResetActionListener(this));
        String copyString = Messages.getString("COPY");
        copyButton = new JButton(copyString);
        copyButton.addActionListener(new CopyActionListener(this));
        // Create input field
        inputField = new JTextField();
        inputField.setBorder(BorderFactory.createEtchedBorder());
        inputField.addActionListener(new RefreshActionListener(this));
        inputField.addKeyListener(new InputKeyAdapter(this));
        addWindowListener(new CloseWindowAdapter(this));
        JLabel remoteLabel = new JLabel(remoteUser.getName());
        remoteLabel.addMouseListener(new LinkLabelListener(this,
                                                           remoteLabel,
                                                           remoteUser.getUrl()));
        // Buddy panel
        JPanel buddyPanel = null;
        // The side panel exists only if at least one icon was found, with the remote icon on top
        // and the local one at the bottom.
        if (remoteIcon != null || localIcon != null) {
            buddyPanel = new JPanel(new BorderLayout());

            if (remoteIcon != null) {
                JLabel remoteLabel1 = new JLabel(remoteIcon);
                remoteLabel1.addMouseListener(
                        new LinkLabelListener(this,
                                              remoteLabel1,
                                              remoteUser.getUrl()));
                buddyPanel.add(BorderLayout.NORTH, remoteLabel1);
            }
            if (localIcon != null) {
                JLabel localLabel1 = new JLabel(localIcon);
                localLabel1.addMouseListener(
                        new LinkLabelListener(this,
                                              localLabel1,
                                              localUser.getUrl()));
                buddyPanel.add(BorderLayout.SOUTH, localLabel1);
            }
        }
        // Compose transcript / remote user label
        JPanel uPanel = new JPanel(new BorderLayout());
        JPanel remotePanel = new JPanel(new BorderLayout());
        remotePanel.add(BorderLayout.WEST, remoteLabel);
        uPanel.add(BorderLayout.NORTH, remotePanel);
        uPanel.add(BorderLayout.CENTER, transcript);
        // Compose message input / local user label
        JPanel lPanel = new JPanel(new BorderLayout());
        JLabel localLabel = new JLabel(localUser.getName());
        JPanel actionPanel = new JPanel(new BorderLayout());
        actionPanel.add(BorderLayout.WEST, localLabel);
        localLabel.addMouseListener(new LinkLabelListener(this,
                                                          localLabel,
                                                          localUser.getUrl()));
        lPanel.add(BorderLayout.CENTER, actionPanel);
        localLabel.setVerticalAlignment(JLabel.BOTTOM);
        lPanel.add(BorderLayout.SOUTH, inputField);
        // Buttons panel
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.add(copyButton);
        buttonsPanel.add(clearButton);
        lPanel.add(BorderLayout.EAST, buttonsPanel);
        // Composite panel
        JPanel mPanel = new JPanel(new BorderLayout(5, 5));
        mPanel.add(BorderLayout.CENTER, uPanel);
        mPanel.add(BorderLayout.SOUTH, lPanel);
        // Create base panel
        JPanel basePanel = new JPanel(new BorderLayout(5, 5));
        basePanel.add(BorderLayout.CENTER, mPanel);

        if (buddyPanel != null) {
            basePanel.add(BorderLayout.EAST, buddyPanel);
        }

        // Status bar
        statusLabel = new JLabel(Messages.getString("PRIVATE_CHAT"));
        basePanel.add(BorderLayout.SOUTH, statusLabel);
        // Add to content pane
        getContentPane().add(basePanel);
        // Resize whole window
        pack();
    }

    /**
     * Takes two flags: online controls whether the input field accepts typing, and our marks the
     * local player. A change for the local player only toggles editing, while one for the remote
     * player also adds a gray "returned" or "disconnected" line.
     */
    private void updatePresence(boolean online, boolean our) {
        // Allow typing only while online
        inputField.setEditable(online);

        if (!our) {
            String msg = (online ?
                          Messages.getString("HAS_RETURNED") :
                          Messages.getString("HAS_DISCONNECTED"));
            // Example: if bob goes offline, this writes "bob " followed by the HAS_DISCONNECTED
            // text, in gray.
            transcript.appendLineColored(remoteUser.getName() +
                                         " " +
                                         msg, Color.gray);
        }
    }

    // Append to transcript
    public void appendMessage(ChatMessage msg) {
        // Set color info
        Color col = msg.isHighlighted() ? alertColor : remoteColor;
        // Add message
        transcript.appendRaw(msg.getText() + '\n', col, msg.isHighlighted());
        // Update status
        statusLabel.setText(Messages.getString("LAST_MESSAGE_RECEIVED")
                            +
                            ": " +
                            new Date(System.currentTimeMillis()));
    }

    @Override
    public void setVisible(boolean visible) {
        // Focus is requested only after the window has been made visible, so the input field can
        // actually receive it.
        super.setVisible(visible);

        if (visible) {
            inputField.requestFocusInWindow();
        }
    }

    // Observable event linker
    public void update(Observable obj,
                       Object arg) {
        // Only TaggedValue arguments are handled; any other argument, including null, is ignored.
        if (!(arg instanceof TaggedValue)) {
            return;
        }

        TaggedValue tVal = (TaggedValue) arg;

        // Each tag type carries its own payload: 5 a PlayerInfo, 7 a name String, 36 an Object
        // array of name and Short minutes, 43 a name String. The casts rely on these shapes.
        switch (tVal.getType()) {
            default: // Unknown ignored
                return;

            case 5: { // Go online
                // Get value
                PlayerInfo pInfo = (PlayerInfo) tVal.getValue();
                // Is my user?
                if (pInfo.getName().equals(remoteUser.getName())) {
                    updatePresence(true, false);
                } else {
                    // Local user?
                    if (pInfo.getName().equals(localUser.getName())) {
                        updatePresence(true, true);
                    }
                }

                return;
            }
            case 7: { // Go offline
                // Get value
                String name = (String) tVal.getValue();
                // Is my user?
                if (name.equals(remoteUser.getName())) {
                    updatePresence(false, false);
                } else {
                    // Local user?
                    if (name.equals(localUser.getName())) {
                        updatePresence(false, true);
                    }
                }

                break;
            }
            case 36: { // Now idle
                // Get properties
                Object[] vals = (Object[]) tVal.getValue();
                // Is my user?
                if (((String) vals[0]).equals(remoteUser.getName())) {
                    // Idle for more than five?
                    short minutes = ((Short) vals[1]).shortValue();

                    // Only idle times above five minutes are reported: 6 writes the line, 5 writes
                    // nothing, and no line is written for the local player.
                    if (minutes > 5) {
                        PrivateChatWindow.this.transcript.appendLineColored
                                (PrivateChatWindow.this.remoteUser
                                                      .getName() +
                                                              " " +
                                                              Messages
                                                                      .getString("IS_NOW_IDLE"),
                                 Color.gray);
                    }
                }

                return;
            }
            case 43: { // Was buzzed
                // Get value
                String name = (String) tVal.getValue();
                // Is my user?
                if (name.equals(remoteUser.getName())) {
                    // A buzz from the remote player is written in buzzColor with a timestamp and
                    // the highlight flag set; no newline is added here.
                    transcript.appendRaw("BUZZ! (" + new Date() + ")",
                                         buzzColor,
                                         true);
                }

                return;
            }
        }
    }

    // Send the typed line and echo it into the transcript
    static void sendInput(PrivateChatWindow window) {
        // Surrounding spaces are trimmed, so input of only spaces counts as empty, and then the
        // field is left unchanged.
        String text = window.inputField.getText().trim();

        if (!StringUtil.isEmpty(text)) {
            // Nothing is sent, recorded or echoed without a connection or when checkRepeat reports
            // the text; either way, the field is still cleared below.
            if (window.connection != null && !window.history.checkRepeat(text)) {
                window.connection.sendMessage(window.remoteUser.getName(), text);
                // The history is changed under the window's lock, so adds from more than one
                // thread happen one at a time.
                synchronized (window) {
                    window.history.add(text);
                }
                // The echo is skipped only when both fields refer to the same PlayerInfo object,
                // not merely when they hold the same name.
                if (window.localUser != window.remoteUser) {
                    window.transcript.appendLineColored(window.localUser.getName() + ": " + text,
                                                        window.ownColor);
                }
            }
            window.inputField.setText("");
        }
    }
}
