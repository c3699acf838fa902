package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.LocalDate;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J21: the results search asks the web stand-in (through the proxy setting) and fills the table. */
class ResultsSearchTest {

    @TempDir
    File data;

    @AfterEach
    void noProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void click(JLabel label) {
        for (java.awt.event.MouseListener l : label.getMouseListeners()) {
            l.mouseClicked(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        }
    }

    @Test
    void todayYesterdayAndSearchShowTheirGames() throws Exception {
        LocalDate today = LocalDate.now();
        LocalDate yesterday = today.minusDays(1);
        Files.writeString(new File(data, "results.txt").toPath(),
            "7|" + today + "|classic|flagcap|1|alice|101|bob|102|Secrecy;Rescue|B4-B5;G7-G6;B5xB6|10:00|10:30\n"
            + "8|" + yesterday + "|barrage|forfeit|1|carol|103|dave|104||A4-A5|11:00|11:05\n");
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        web.WebStandIn.main(new String[] { String.valueOf(port), data.getPath() });
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));

        SetupTable table = new SetupTable();
        GameSearchPanel panel = new GameSearchPanel(table);
        assertTrue(javax.swing.SwingUtilities.isDescendingFrom(table, panel));
        assertEquals(Object.class, table.getColumnClass(0), "the table before any search has no rows");

        click(panel.todayLabel);
        assertEquals(1, table.getRowCount());
        assertEquals("alice", table.getValueAt(0, 0));
        assertEquals("bob", table.getValueAt(0, 1));
        assertEquals("Classic", table.getValueAt(0, 2));
        assertEquals(3, table.getValueAt(0, 3));
        assertEquals("Secrecy\nRescue", table.getValueAt(0, 4));
        assertEquals("flag captured", table.getValueAt(0, 5));
        assertEquals("30 min", table.getValueAt(0, 6));
        assertEquals(today + " 10:00", table.getValueAt(0, 7));

        click(panel.yesterdayLabel);
        assertEquals(1, table.getRowCount());
        assertEquals("carol", table.getValueAt(0, 0));

        panel.fromYear.setSelectedItem(yesterday.getYear());
        panel.fromMonth.setSelectedIndex(yesterday.getMonthValue() - 1);
        panel.fromDay.setSelectedItem(yesterday.getDayOfMonth());
        panel.toYear.setSelectedItem(today.getYear());
        panel.toMonth.setSelectedIndex(today.getMonthValue() - 1);
        panel.toDay.setSelectedItem(today.getDayOfMonth());
        panel.searchButton.doClick();
        assertEquals(2, table.getRowCount());
    }
}
