package game;

import java.util.StringTokenizer;

/**
 * One move message of the game server (codes 33, 66, 74, 75, 77), parsed:
 * <code>player pieceId x y targetX targetY type [defender loser] [value]</code>.
 */
public class MoveMessage {
    private int id;
    private byte code;
    private byte player;
    private byte pieceId;
    private byte x;
    private byte y;
    private byte targetX;
    private byte targetY;
    private byte pieceType;
    private byte defender;
    private byte loser;
    private int value;

    public MoveMessage() {
        reset();
    }

    /** Parses a move message into this object. */
    public void handle(byte code, String text) {
        clearState();
        id++;
        this.code = code;
        StringTokenizer st = new StringTokenizer(text);
        player = Byte.parseByte(st.nextToken());
        pieceId = Byte.parseByte(st.nextToken());
        x = Byte.parseByte(st.nextToken());
        y = Byte.parseByte(st.nextToken());
        targetX = Byte.parseByte(st.nextToken());
        targetY = Byte.parseByte(st.nextToken());
        pieceType = Byte.parseByte(st.nextToken());
        if (st.countTokens() >= 2) {
            defender = Byte.parseByte(st.nextToken());
            loser = Byte.parseByte(st.nextToken());
        }
        if (st.hasMoreTokens()) {
            value = Integer.parseInt(st.nextToken());
        }
    }

    public int getId() { return id; }
    public byte getCode() { return code; }
    public byte getPlayer() { return player; }
    public byte getPieceId() { return pieceId; }
    public void setPieceId(byte pieceId) { this.pieceId = pieceId; }
    public byte getX() { return x; }
    public byte getY() { return y; }
    public byte getTargetX() { return targetX; }
    public byte getTargetY() { return targetY; }
    public byte getPieceType() { return pieceType; }
    public byte getDefender() { return defender; }
    public byte getLoser() { return loser; }
    public int getValue() { return value; }

    public void appendState(StringBuffer b) {
        b.append(" Code: ").append(code).append(" Player: ").append(player);
        b.append(" Piece: ").append(pieceId).append(" Type: ").append(pieceType);
        b.append(" From: ").append(x).append(',').append(y);
        b.append(" To: ").append(targetX).append(',').append(targetY);
        b.append(" Defender: ").append(defender).append(" Loser: ").append(loser);
        b.append(" Value: ").append(value);
    }

    public void clearState() {
        code = 0;
        player = pieceId = x = y = targetX = targetY = pieceType = -1;
        defender = loser = -1;
        value = 0;
    }

    public void reset() {
        clearState();
        id = 0;
    }

    @Override
    public String toString() {
        StringBuffer b = new StringBuffer("MoveMessage(" + id + "):");
        appendState(b);
        return b.toString();
    }
}
