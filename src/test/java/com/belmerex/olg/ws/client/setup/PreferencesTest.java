package com.belmerex.olg.ws.client.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import game.AccountPreferencesDialog;
import game.ServerDialog;

/** J04 / J05: Preferences > Server and > User account save only what was confirmed with Okay. */
class PreferencesTest {

    @TempDir
    Path dir;

    /** Runs the menu action; the modal dialog is answered with the button named. */
    static void answer(java.awt.event.ActionListener action, Dialog dialog, String button, Runnable typing) throws Exception {
        SwingUtilities.invokeLater(() -> action.actionPerformed(null));
        while (!dialog.isShowing()) Thread.sleep(20);
        SwingUtilities.invokeAndWait(() -> {
            typing.run();
            SetupDialogTest.button(dialog, button).doClick();
        });
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void serverAndAccountAreSavedOnlyWithOkay() throws Exception {
        String name = dir.resolve("param.cfg").toString();
        WebStratego.config = new ConfigFile();
        WebStratego.config.setFileName(name);
        WebStratego.config.setServerHost("old.example");
        WebStratego.config.setServerPort(2223);
        ServerDialog server = WebStratego.serverDialog = new ServerDialog(null, true, 2223, "old.example");
        java.util.List<javax.swing.JTextField> fields = new java.util.ArrayList<>();
        SetupDialogTest.collect(server.getContentPane(), fields);
        Runnable typeServer = () -> { fields.get(0).setText("localhost"); fields.get(1).setText("4000"); };

        answer(new ServerDialogAction(), server, "Cancel", typeServer);
        assertEquals("old.example", WebStratego.config.getServerHost());
        answer(new ServerDialogAction(), server, "Okay", typeServer);
        assertEquals(4000, WebStratego.port);
        ConfigFile saved = new ConfigFile(name);
        assertEquals("localhost", saved.getServerHost());
        assertEquals(4000, saved.getServerPort());

        AccountPreferencesDialog account = WebStratego.accountDialog = new AccountPreferencesDialog(null, true, false, true);
        Runnable typeAccount = () -> { account.setAutoLogin(true); account.setUsername("player"); account.setPassword("secret1"); };
        answer(new AccountDialogAction(), account, "Cancel", typeAccount);
        assertFalse(WebStratego.config.isAutoLogin());
        answer(new AccountDialogAction(), account, "Okay", typeAccount);
        saved = new ConfigFile(name);
        assertTrue(saved.isAutoLogin());
        assertEquals("player", saved.getUserName());
        assertEquals("secret1", saved.getPassword());
    }
}
