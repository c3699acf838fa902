package game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Battle outcomes of Piece.fight: 0 attacker wins, 1 attacker loses, 2 both die, 3 flag captured. */
class PieceTest {

    private static final byte MARSHAL = 0, GENERAL = 1, CAPTAIN = 4, SERGEANT = 6, MINER = 7, SCOUT = 8, SPY = 9, BOMB = 10,
        FLAG = 11;

    private static byte fight(byte attacker, byte defender) {
        return fight(attacker, defender, false, false, false);
    }

    private static byte fight(byte attacker, byte defender, boolean aggression, boolean superSpy, boolean sergeantBomb) {
        Piece a = new Piece(attacker, (byte) 0, (byte) 0);
        return a.fight(new Piece(defender, (byte) 0, (byte) 1), aggression, superSpy, sergeantBomb, false);
    }

    @Test
    void higherRankWinsAndEqualRanksBothDie() {
        assertEquals(0, fight(GENERAL, CAPTAIN));
        assertEquals(1, fight(SCOUT, MARSHAL));
        assertEquals(2, fight(CAPTAIN, CAPTAIN));
        assertEquals(0, fight(CAPTAIN, CAPTAIN, true, false, false), "Aggression: the attacker wins a tie");
    }

    @Test
    void spyKillsOnlyAnAttackedMarshal() {
        assertEquals(0, fight(SPY, MARSHAL));
        assertEquals(0, fight(MARSHAL, SPY));
        assertEquals(0, fight(SCOUT, SPY));
        assertEquals(1, fight(SPY, GENERAL));
        assertEquals(0, fight(SPY, GENERAL, false, true, false), "Super Spy beats every rank");
        assertEquals(1, fight(SPY, BOMB, false, true, false), "but not a bomb");
    }

    @Test
    void onlyMinersDefuseBombsAndMovingBombsLoseOnlyToMiners() {
        assertEquals(0, fight(MINER, BOMB));
        assertEquals(1, fight(MARSHAL, BOMB));
        assertEquals(1, fight(SCOUT, BOMB));
        assertEquals(0, fight(SERGEANT, BOMB, false, false, true), "Ultimate Lightning: sergeants defuse bombs");
        assertEquals(1, fight(SCOUT, BOMB, false, false, true));
        assertEquals(1, fight(MINER, BOMB, false, false, true));
        assertEquals(0, fight(BOMB, MARSHAL));
        assertEquals(1, fight(BOMB, MINER));
    }

    @Test
    void anyPieceCapturesTheFlag() {
        assertEquals(3, fight(SCOUT, FLAG));
        assertEquals(3, fight(SPY, FLAG));
        assertEquals(3, fight(SPY, FLAG, false, true, false));
    }
}
