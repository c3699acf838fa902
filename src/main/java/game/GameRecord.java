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
        info = new TimeLimits();
        offset += info.readFrom(data, offset);
        playerStates = new SerialRecord[info.getMaxPlayers()];
        for (int i = 0; i < playerStates.length; i++) {
            playerStates[i] = new PieceState();
            offset += playerStates[i].readFrom(data, offset);
        }
    }
}
