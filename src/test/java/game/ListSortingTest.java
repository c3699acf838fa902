package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Image;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Sorting of the player list (name, country, login, role; the same key again reverses) and of the game list. */
class ListSortingTest {

    private static String order(javax.swing.JList list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            String label = ((Choice) list.getModel().getElementAt(i)).getLabel();
            s.append(label, 0, label.indexOf(' ')).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    void playersSortByEachKeyAndReverseOnTheSecondClick() {
        Image[] flags = new Image[FlagIcons.countryCodes.length];
        java.util.Arrays.fill(flags, new BufferedImage(20, 13, BufferedImage.TYPE_INT_RGB));
        FlagIcons.getInstance().loadFlags(flags);
        PlayerList list = new PlayerList(GuestRulesTest.newClient());
        list.addEntry(new StatsRecord("carol", "us 0 1500 1 0 0 0 0 300"));
        list.addEntry(new StatsRecord("alice", "fr 1 1600 0 1 0 0 0 100"));
        list.addEntry(new StatsRecord("Bob", "de 0 1400 0 0 0 0 0 200"));

        list.sortByCountry();
        assertEquals("Bob alice carol", order(list));
        list.sortByCountry();
        assertEquals("carol alice Bob", order(list));
        list.sortByName();
        assertEquals("carol Bob alice", order(list));
        list.sortByName();
        assertEquals("alice Bob carol", order(list));
        list.sortByRole();
        assertEquals("alice carol Bob", order(list));
        list.sortByLogin();
        assertEquals("carol Bob alice", order(list));
    }

    @Test
    void gamesSortByStateThenNameAndAlphabetically() {
        GameList games = new GameList(GuestRulesTest.newClient());
        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.add(games);
        frame.pack(); // the list draws its status dots once displayable
        games.addGame("2P zed 1 2 zed");
        games.addGame("amy 1 2 amy");
        games.addGame("kim 2 2 kim bo");
        games.setGameStatus("amy", (byte) 2);
        games.setGameStatus("kim", (byte) 1);

        games.sortByStatus();
        assertEquals("amy kim zed", order(games));
        games.sortByStatus();
        assertEquals("zed kim amy", order(games));
        games.sortByName();
        assertEquals("amy kim zed", order(games));
        games.sortByName();
        assertEquals("zed kim amy", order(games));
    }

    @Test
    void aGameWithoutAStatusDotShowsNoOtherGamesDot() {
        GameList games = new GameList(GuestRulesTest.newClient());
        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.add(games);
        frame.pack();
        games.addGame("amy 1 2 amy");
        javax.swing.ListCellRenderer r = games.getCellRenderer();
        r.getListCellRendererComponent(games, games.getModel().getElementAt(0), 0, false, false);
        Choice plain = new Choice((javax.swing.ImageIcon) null, "kim", null);
        assertNull(((javax.swing.JLabel) r.getListCellRendererComponent(games, plain, 1, false, false)).getIcon());
    }
}
