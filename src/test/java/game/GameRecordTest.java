package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belmerex.util.Codec;
import java.io.ByteArrayOutputStream;
import org.junit.jupiter.api.Test;

/** A game state as the server sends it (38 / 94): Codec text of GameInfo, then one PieceState per player. */
class GameRecordTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private void le(int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i));
    }

    private void text(String s) {
        out.writeBytes(s.getBytes());
        out.write(0);
    }

    @Test
    void stateTextDecodesToGameInfoAndOnePieceStatePerPlayer() {
        le(2, 2); le(2, 2); le(2, 2); le(0, 1); le(1, 1);       // players, max, min, type, ranked
        le(12, 2); le(30, 2); le(0, 1); le(90, 2);              // level, elapsed, rating, turn seconds
        text("alice"); text("alice"); text("bob");
        le(8192, 4); le(8, 4); le(1, 4);                        // rules (rescue), flags, mode
        for (int p = 0; p < 2; p++) {
            le(0, 4); le(0, 2); le(0, 1); le(0, 1); le(0, 1); le(1, 1); text("");
            le(p, 2); le(p, 1); le(3 + p, 2);                   // id, owner, army image
            le(1, 1);                                           // one piece: type, col, row, flags
            le(11, 1); le(p, 1); le(3 * p, 1); le(2, 1);
        }

        GameRecord record = new GameRecord(Codec.decode(Codec.encode(out.toByteArray())), 0);

        GameInfo info = record.getInfo();
        assertEquals(2, info.getMaxPlayers());
        assertEquals("alice", info.getName(0));
        assertEquals("bob", info.getName(1));
        assertEquals(30, info.getElapsedTime());
        assertEquals(90, ((TimeLimits) info).getTurnSeconds());
        assertTrue(((GameOptions) info.getSettings()).isRescue());
        PieceState second = (PieceState) record.getPieceState((short) 1);
        assertEquals(4, second.getRank());
        Piece flag = (Piece) second.copyPieces().get(0);
        assertEquals(11, flag.getType());
        assertEquals(1, flag.getX());
        assertEquals(3, flag.getY());
        assertTrue(flag.isMoved());
    }
}
