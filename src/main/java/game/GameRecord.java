package game;

/**
 * The state of one game: its GameInfo and one PieceState per player,
 * read from the bytes the server sends (see Codec).
 */
public class GameRecord extends GameState2 {

    public GameRecord(TimeLimits info) {
        super(info);
    }

    /**
     * Reads the state: the GameInfo, then one PieceState per player.
     *
     * @param data   the encoded state
     * @param offset where it starts
     */
    public GameRecord(byte[] data, int offset) {
        layout = new TimeLimits();
        offset += layout.readFrom(data, offset);
        squares = new SerialRecord[layout.getMaxPlayers()];
        for (int i = 0; i < squares.length; i++) {
            squares[i] = new PieceState();
            offset += squares[i].readFrom(data, offset);
        }
    }
}
