package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** Setup validity: a setup string holds exactly the pieces of its mode, on the board. */
class GameSetupTest {

    /** A complete classic setup on rows 0..3, pieces in rank order. */
    private static String classic(String name) {
        StringBuilder sb = new StringBuilder(name).append(",0 ");
        int square = 0;
        for (byte rank = 0; rank < 12; rank++) {
            for (int n = 0; n < GameOptions.modeCounts[0][rank]; n++, square++) {
                sb.append(rank).append(' ').append(square % 10).append(' ').append(square / 10).append(' ');
            }
        }
        return sb.toString();
    }

    @Test
    void completeSetupParsesAndRoundTrips() {
        GameSetup setup = GameSetup.parse(classic("mine"));
        assertEquals("mine", setup.getName());
        assertEquals(40, setup.getPlacements().size());
        assertEquals(classic("mine"), setup.toString());
    }

    @Test
    void wrongCountsSquaresTypesAndTruncationAreRefused() {
        String ok = classic("s");
        assertThrows(IllegalArgumentException.class, () -> GameSetup.parse(ok.replaceFirst(",0 0 ", ",0 1 ")),
            "two generals, no marshal");
        assertThrows(IllegalArgumentException.class, () -> GameSetup.parse(ok.replaceFirst(",0 0 0 0", ",0 0 0 10")));
        assertThrows(IllegalArgumentException.class, () -> GameSetup.parse(ok.replaceFirst(",0 ", ",5 ")));
        assertThrows(IllegalArgumentException.class, () -> GameSetup.parse(ok.substring(0, ok.length() - 7)),
            "a missing last piece");
        assertThrows(IllegalArgumentException.class, () -> GameSetup.parse("s,0 11 0"), "a cut placement");
        assertThrows(IllegalArgumentException.class, () -> GameSetup.parse("s,1 " + "0 0 0 "), "barrage needs 8 pieces");
    }

    @Test
    void aGameStillWaitingForItsSecondPlayerHasASize() {
        GameRecord game = new GameRecord(new TimeLimits("1 2 alice 0 2 0 60 0 0 10 0"));
        assertEquals(game.getInfo().getSize(), game.getSize());
    }
}
