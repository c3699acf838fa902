package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

/** J05: Preferences > User account accepts only checked entries, and tells Okay from Cancel. */
class AccountPreferencesDialogTest {

    static JButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) return (JButton) child;
            if (child instanceof Container) {
                JButton b = button((Container) child, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    void okayChecksTheAccountAndCancelDoesNotCount() {
        AccountPreferencesDialog dialog = new AccountPreferencesDialog(null, false, true, true);
        String[][] cases = { { "", "secret", "secret", "Invalid username." }, { "player", "", "", "Invalid password." },
            { "player", "secret", "other", "Password confirm failed." } };
        for (String[] c : cases) {
            dialog.setVisible(true);
            dialog.usernameField.setText(c[0]);
            dialog.passwordField.setText(c[1]);
            dialog.confirmField.setText(c[2]);
            button(dialog, "Okay").doClick();
            assertEquals(c[3], dialog.messageLabel.getText());
            assertFalse(dialog.isOkPressed());
            assertTrue(dialog.isVisible());
        }
        dialog.confirmField.setText("secret");
        button(dialog, "Okay").doClick();
        assertTrue(dialog.isOkPressed());
        assertFalse(dialog.isVisible());
        assertEquals("player", dialog.getUsername());

        dialog.setVisible(true);
        button(dialog, "Cancel").doClick();
        assertFalse(dialog.isOkPressed());
        assertFalse(dialog.isVisible());
    }
}
