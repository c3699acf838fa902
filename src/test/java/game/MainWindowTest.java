package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

import com.belmerex.util.Messages;

/** J09: the menu bar's sections, the server's web pages and the language group. */
class MainWindowTest {

    @Test
    void sectionsPagesAndLanguage() throws Exception {
        Messages.setBundleName("webstratego");
        Messages.onLocaleChanged(Locale.ENGLISH);
        MainWindow menu = new MainWindow(new ClientApplet());
        assertEquals(MenuSection.values().length, menu.getMenuCount());
        JMenu pages = menu.getMenu(MenuSection.WEBPAGES.ordinal());
        assertFalse(pages.isVisible());

        ServerEntry.register(new ServerEntry("RANKINGS_PAGE", "http://www.games.example/rank", 1));
        ServerEntry.register(new ServerEntry("MESSAGEBOARD_PAGE", "http://www.games.example/mb", 0));
        menu.clearMenu();
        menu.setSectionVisible(MenuSection.WEBPAGES, true);
        assertTrue(pages.isVisible());
        assertEquals("MESSAGEBOARD PAGE", pages.getItem(0).getText());
        assertEquals("RANKINGS PAGE", pages.getItem(1).getText());

        menu.setSectionEnabled(MenuSection.HELP, false);
        assertFalse(menu.getMenu(MenuSection.HELP.ordinal()).isEnabled());

        menu.languageItems[Language.FRENCH.ordinal()].doClick();
        assertEquals(Language.FRENCH, MainWindow.getStyle());
        assertFalse(menu.languageItems[Language.ENGLISH.ordinal()].getState());
        assertFalse(menu.languageItems[Language.FRENCH.ordinal()].isEnabled());
    }
}
