package game;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.belmerex.util.LocaleListener;
import com.belmerex.util.Messages;
import com.belmerex.util.StringUtil;

/**
 * The game window: the chat with the opponent (code 118 and the game lines of the
 * chat), the status line, the setup buttons during the setup phase, the display
 * options, the money of every player, and the game menu that offers a draw, asks
 * for a break or resigns.
 */
public class GameChatFrame extends JFrame implements ByteStringListener, LocaleListener, ActionListener {

    /** The minutes of break asked for by the game menu. */
    static final int BREAK_MINUTES = 5;

    final ClientApplet client;
    private final String username;
    final ScrollingTextPanel transcript;
    final JTextField inputField;
    final CommandHistory commandHistory;
    final JCheckBox markSeenBox;
    final JCheckBox markMovedBox;
    final JCheckBox moveArrowsBox;
    private final JLabel statusLabel;
    private final JLabel moneyLabel;
    private final JButton buyButton;
    private final SetupPanel setupPanel;
    private final CardLayout cards;
    private final JPanel cardPanel;
    private final JPanel optionPanel;
    private final JMenuBar gameMenuBar;
    private final JMenu gameMenu;
    private final JMenuItem drawItem;
    private final JMenuItem breakItem;
    private final JMenuItem resignItem;
    private String[] players;
    private int[] money;
    private boolean economy;

    public GameChatFrame(final ClientApplet client, final String title, final String user) {
        super(title);
        this.client = client;
        this.username = user;
        this.commandHistory = new CommandHistory();
        this.players = new String[0];
        this.money = new int[0];

        transcript = new ScrollingTextPanel(new Dimension(440, 160));
        transcript.setBorder(BorderFactory.createEtchedBorder());
        inputField = new JTextField();
        inputField.setBorder(BorderFactory.createEtchedBorder());
        inputField.addActionListener(this);
        inputField.addKeyListener(new HistoryKeyListener(this));
        statusLabel = new JLabel(" ");

        markSeenBox = new JCheckBox(Messages.getString("MARK_SEEN"), true);
        markSeenBox.addItemListener(new FirstOptionListener(this));
        markMovedBox = new JCheckBox(Messages.getString("MARK_MOVED"), true);
        markMovedBox.addItemListener(new SecondOptionListener(this));
        moveArrowsBox = new JCheckBox(Messages.getString("MOVE_ARROWS"), true);
        moveArrowsBox.addItemListener(new ThirdOptionListener(this));
        optionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        optionPanel.add(markSeenBox);
        optionPanel.add(markMovedBox);
        optionPanel.add(moveArrowsBox);

        // The setup card holds the setup buttons, the game card the money and the buy button
        setupPanel = new SetupPanel(client, this);
        moneyLabel = new JLabel(" ");
        buyButton = new JButton(Messages.getString("BUY"));
        buyButton.addActionListener(this);
        final JPanel gamePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        gamePanel.add(moneyLabel);
        gamePanel.add(buyButton);
        cards = new CardLayout();
        cardPanel = new JPanel(cards);
        cardPanel.add(setupPanel, "setup");
        cardPanel.add(gamePanel, "game");

        final JPanel controlPanel = new JPanel(new BorderLayout());
        controlPanel.add(BorderLayout.NORTH, optionPanel);
        controlPanel.add(BorderLayout.CENTER, cardPanel);
        final JPanel lowerPanel = new JPanel(new BorderLayout(5, 5));
        lowerPanel.add(BorderLayout.NORTH, inputField);
        lowerPanel.add(BorderLayout.CENTER, controlPanel);
        lowerPanel.add(BorderLayout.SOUTH, statusLabel);
        final JPanel basePanel = new JPanel(new BorderLayout(5, 5));
        basePanel.add(BorderLayout.CENTER, transcript);
        basePanel.add(BorderLayout.SOUTH, lowerPanel);
        getContentPane().add(basePanel);

        gameMenuBar = new JMenuBar();
        gameMenu = new JMenu(Messages.getString("GAME"));
        drawItem = new JMenuItem(Messages.getString("OFFER_DRAW"));
        breakItem = new JMenuItem(Messages.getString("REQUEST_BREAK"));
        resignItem = new JMenuItem(Messages.getString("RESIGN"));
        drawItem.addActionListener(this);
        breakItem.addActionListener(this);
        resignItem.addActionListener(this);
        gameMenu.add(drawItem);
        gameMenu.add(breakItem);
        gameMenu.addSeparator();
        gameMenu.add(resignItem);
        gameMenuBar.add(gameMenu);
        setTurnControls(false);
        pack();
    }

    /** Puts the game menu on this window. */
    void attachMenuBar() {
        setJMenuBar(gameMenuBar);
    }

    void applyColors(final Color light, final Color dark) {
        getContentPane().setBackground(light);
        optionPanel.setBackground(light);
        markSeenBox.setBackground(light);
        markMovedBox.setBackground(light);
        moveArrowsBox.setBackground(light);
        cardPanel.setBackground(light);
        setupPanel.setColors(light, dark);
    }

    public void onLocaleChanged(final Locale locale) {
        markSeenBox.setText(Messages.getString("MARK_SEEN"));
        markMovedBox.setText(Messages.getString("MARK_MOVED"));
        moveArrowsBox.setText(Messages.getString("MOVE_ARROWS"));
        buyButton.setText(Messages.getString("BUY"));
        gameMenu.setText(Messages.getString("GAME"));
        drawItem.setText(Messages.getString("OFFER_DRAW"));
        breakItem.setText(Messages.getString("REQUEST_BREAK"));
        resignItem.setText(Messages.getString("RESIGN"));
        setupPanel.onLocaleChanged(locale);
        showMoney();
    }

    /** Game chat from the server (code 118); the names of the saved setups (code 89). */
    public void handle(final byte which, final String value) {
        if (which == 118 && value != null) {
            transcript.appendLine(value);
        } else if (which == 89 && value != null) {
            setupPanel.loadNames(value);
        }
    }

    /** A game line of the chat (the server echoes the own lines too). */
    void receiveMessage(final ChatMessage message) {
        if (!message.isIgnored()) {
            transcript.appendLineColored(message.getText(),
                username.equals(message.getSender()) ? Color.black : Color.blue);
        }
    }

    void setStatus(final String message) {
        statusLabel.setText(message);
    }

    String getInputText() {
        return inputField.getText().trim();
    }

    void clearInput() {
        inputField.setText("");
    }

    boolean isMarkSeenEnabled() {
        return markSeenBox.isSelected();
    }

    boolean isMarkMovedEnabled() {
        return markMovedBox.isSelected();
    }

    void setPlayers(final String[] names, final byte index) {
        players = names;
        setupPanel.setPlayerIndex(index);
        showMoney();
    }

    /** Shows the setup card; the money and the buy button only count in an economy game. */
    void showSetup(final boolean economy) {
        this.economy = economy;
        moneyLabel.setVisible(economy);
        buyButton.setVisible(economy);
        setupPanel.loadNames("");
        setupPanel.rotateBox.setSelected(false); // the board of a new game starts unrotated
        showSetupCard();
    }

    void showSetupCard() {
        cards.show(cardPanel, "setup");
    }

    void setSetupEnabled(final boolean enabled) {
        setupPanel.setEditable(enabled);
    }

    /** The setup is done: shows the game card. */
    void startGame() {
        cards.show(cardPanel, "game");
    }

    /** The last piece is placed and the player agreed: the setup is sent. */
    void finishSetup() {
        setupPanel.saveSetup();
    }

    MessageDialog createDialog(final boolean modal, final String message) {
        return createDialogFor(this, modal, message);
    }

    MessageDialog createDialogFor(final Frame parent, final boolean modal, final String message) {
        final MessageDialog dialog = new MessageDialog(parent, message, getTitle(), false, modal);
        dialog.setLocationRelativeTo(parent);
        return dialog;
    }

    /** Gives every player the starting money of the game and returns it. */
    int giveStartingMoney(final int startingMoney) {
        money = new int[players.length > 0 ? players.length : 2];
        for (int i = 0; i < money.length; ++i) {
            money[i] = startingMoney;
        }
        showMoney();
        return startingMoney;
    }

    /** @return the money of the given player */
    int getMoney(final byte player) {
        return player >= 0 && player < money.length ? money[player] : 0;
    }

    void addMoney(final byte player, final int amount) {
        if (player >= 0 && player < money.length) {
            money[player] += amount;
            showMoney();
        }
    }

    private void showMoney() {
        final StringBuffer sb = new StringBuffer(Messages.getString("MONEY"));
        for (int i = 0; i < money.length && i < players.length; ++i) {
            sb.append("  ").append(players[i]).append(": $").append(money[i]);
        }
        moneyLabel.setText(sb.toString());
    }

    /** A piece was bought: the turn is over. */
    void endTurn() {
        setTurnControls(false);
    }

    void setMyTurn(final boolean myTurn) {
        setTurnControls(myTurn);
    }

    /** Enables the controls that are only used on the own turn. */
    void setTurnControls(final boolean myTurn) {
        buyButton.setEnabled(myTurn && economy);
        drawItem.setEnabled(myTurn);
        breakItem.setEnabled(myTurn);
    }

    void suspendForBreak() {
        setTurnControls(false);
        resignItem.setEnabled(false);
    }

    void resumeFromBreak(final boolean myTurn) {
        resignItem.setEnabled(true);
        setTurnControls(myTurn);
    }

    /** The game is over: clears the window's game state and hides it. */
    void reset() {
        setTurnControls(false);
        resignItem.setEnabled(true);
        money = new int[0];
        players = new String[0];
        showMoney();
        clearInput();
        showSetupCard();
        setVisible(false);
    }

    public void actionPerformed(final ActionEvent event) {
        final Object source = event.getSource();
        if (source == inputField) {
            final String text = getInputText();
            if (!StringUtil.isEmpty(text) && !commandHistory.checkRepeat(text)) {
                client.getNetworkLoader().sendMessage(text);
                commandHistory.add(text);
            }
            clearInput();
        } else if (source == buyButton) {
            client.getBoardPanel().setBuying(!client.getBoardPanel().isBuying());
        } else if (source == drawItem) {
            client.setPendingDraw(true);
            client.getNetworkLoader().offerDraw();
        } else if (source == breakItem) {
            client.setBreakPending(true);
            client.getNetworkLoader().requestBreak(BREAK_MINUTES);
        } else if (source == resignItem) {
            final MessageDialog dialog = createDialog(true, Messages.getString("RESIGN") + "?");
            dialog.setVisible(true);
            if (dialog.getResult() == 0) {
                client.getNetworkLoader().sendResign();
            }
        }
    }
}
