package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

/** J09: the menu bar's sections, the server's web pages and the language group. */
class MainWindowTest {

    @Test
    void sectionsPagesAndLanguage() throws Exception {
        // the standalone program shows the status in its own field, not in an applet
        ClientApplet game = new ClientApplet() {
            public void showStatus(String status) { }
        };
        game.parentFrame = new javax.swing.JFrame();
        game.initialize();
        MainWindow menu = game.getChatRoom().getMenuBar();
        assertEquals(MenuSection.values().length, menu.getMenuCount());
        JMenu pages = menu.getMenu(MenuSection.WEBPAGES.ordinal());
        assertFalse(pages.isVisible());

        ServerEntry.register(new ServerEntry("RANKINGS_PAGE", "http://www.games.example/rank", 1));
        ServerEntry.register(new ServerEntry("MESSAGEBOARD_PAGE", "http://www.games.example/mb", 0));
        menu.clearMenu();
        menu.setSectionVisible(MenuSection.WEBPAGES, true);
        assertTrue(pages.isVisible() && pages.isEnabled());
        assertEquals("MESSAGEBOARD PAGE", pages.getItem(0).getText());
        assertEquals("RANKINGS PAGE", pages.getItem(1).getText());

        menu.languageItems[Language.FRENCH.ordinal()].doClick();
        assertEquals(Language.FRENCH, MainWindow.getLanguage());
        assertFalse(menu.languageItems[Language.ENGLISH.ordinal()].getState());
        assertFalse(menu.languageItems[Language.FRENCH.ordinal()].isEnabled());
        menu.languageItems[Language.ENGLISH.ordinal()].doClick();

        menu.soundToggle.doClick();
        assertFalse(game.isSoundEnabled());
        menu.chatToggle.doClick();
        assertEquals(menu.chatToggle.getState(), game.isChatFilterOn());
    }
}
