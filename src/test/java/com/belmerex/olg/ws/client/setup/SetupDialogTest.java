package com.belmerex.olg.ws.client.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import game.AccountPreferencesDialog;
import game.ServerDialog;

/** J02: the first-run wizard walks its six pages; the server and account pages must be confirmed. */
class SetupDialogTest {

    static void click(JButton b) throws Exception {
        SwingUtilities.invokeAndWait(b::doClick);
    }

    static JButton button(java.awt.Container c, String text) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) return (JButton) child;
            if (child instanceof java.awt.Container) {
                JButton b = button((java.awt.Container) child, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    static void collect(java.awt.Container c, java.util.List<javax.swing.JTextField> fields) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof javax.swing.JTextField) fields.add((javax.swing.JTextField) child);
            else if (child instanceof java.awt.Container) collect((java.awt.Container) child, fields);
        }
    }

    @Test
    void wizardCollectsServerAndAccount() throws Exception {
        ServerDialog server = new ServerDialog(null, false, 2223, "webstratego.brightfield.example");
        server.setEditable(false);
        AccountPreferencesDialog account = new AccountPreferencesDialog(null, false, false, true);
        Thread wizard = new Thread(() -> SetupDialog.showSetup(null, account, server));
        wizard.start();
        SetupDialog setup = null;
        for (int i = 0; i < 100 && setup == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) if (w instanceof SetupDialog && w.isShowing()) setup = (SetupDialog) w;
        }
        assertEquals("WebStratego Setup", setup.getTitle());
        for (int i = 0; i < 3; i++) click(setup.nextButton);
        assertEquals(3, setup.current);
        assertTrue(server.isShowing());
        click(setup.nextButton);
        assertEquals(3, setup.current, "server page waits for Okay");
        assertFalse(button(server, "Cancel").isEnabled());
        SwingUtilities.invokeAndWait(() -> {
            java.util.List<javax.swing.JTextField> fields = new java.util.ArrayList<>();
            collect(server.getContentPane(), fields);
            fields.get(0).setText("localhost");
            fields.get(1).setText("4000");
        });
        click(button(server, "Okay"));
        click(setup.nextButton);
        assertEquals(4, setup.current);
        assertTrue(account.isShowing());
        click(setup.nextButton);
        assertEquals(4, setup.current, "account page waits for Okay");
        SwingUtilities.invokeAndWait(() -> {
            account.setAutoLogin(true);
            account.setUsername("player");
            account.setPassword("secret1");
        });
        click(button(account, "Okay"));
        assertFalse(setup.finishButton.isEnabled());
        click(setup.nextButton);
        assertEquals(5, setup.current);
        click(setup.finishButton);
        wizard.join(5000);
        assertFalse(wizard.isAlive());
        assertEquals("localhost", server.getHost());
        assertEquals(4000, server.getPort());
        assertTrue(account.isAutoLogin());
        assertEquals("secret1", account.getPassword());
    }
}
