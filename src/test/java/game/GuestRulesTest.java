package game;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** A guest (not a paying member) may not create or join the games that need membership. */
class GuestRulesTest {

    /** The program's chat client, as ClientApplet.initialize makes it. */
    static WebClient newClient() {
        ClientApplet game = new ClientApplet() {
            public void showStatus(String status) { }
        };
        game.parentFrame = new javax.swing.JFrame();
        game.initialize();
        return game.getChatRoom();
    }

    @Test
    void guestsMayNotCreateOrJoinRestrictedGames() {
        WebClient guest = newClient();
        assertFalse(guest.createGame(2, 8, 0, (short) 60, 16, "", 2 | 1));
        assertFalse(guest.createGame(2, 8, 0, (short) 60, 16, "", 2 | 4));
        assertFalse(guest.createGame(2, 8, 0, (short) 60, 16, "", 8));
        assertFalse(guest.isJoined());

        GameInfo.registerParser((short) 0, new DefaultProtocolFactory());
        GameInfo.getOrCreate("1 2 carl 0 0 1 2 0 0 4 0");
        assertFalse(guest.joinByName("carl", ""));
        assertFalse(guest.isJoined());
    }
}
