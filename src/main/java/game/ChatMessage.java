package game;

import java.awt.Color;

/**
 * One line of chat: who sent it, its text (with the sender's prefix), whether it is
 * private, whether its sender is ignored, and, for lines written locally, their colour.
 */
public class ChatMessage {
    private final String sender;
    private final String text;
    private final boolean isPrivate;
    private final boolean ignored;
    private final Color style;
    private boolean read;

    /**
     * A received line.
     */
    public ChatMessage(String sender, String text, boolean isPrivate, boolean ignored) {
        this(sender, text, isPrivate, ignored, null);
    }

    /**
     * A line written locally in the given colour, shown in bold.
     */
    public ChatMessage(String sender, String text, boolean isPrivate, boolean ignored, Color style) {
        this.sender = sender;
        this.text = text;
        this.isPrivate = isPrivate;
        this.ignored = ignored;
        this.style = style;
    }

    public String getSender() { return sender; }
    public String getText() { return text; }
    public boolean isPrivate() { return isPrivate; }
    public boolean isIgnored() { return ignored; }
    public Color getStyle() { return style; }

    /**
     * @return true for a line written locally rather than received.
     */
    public boolean isOutgoing() { return style != null; }
    public boolean isHighlighted() { return style != null; }

    /**
     * A private line already shown in its private chat window is not shown again in the lobby.
     */
    public void setRead(boolean read) { this.read = read; }
    public boolean isHidden() { return read; }
}
