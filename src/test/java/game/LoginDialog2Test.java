package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.belmerex.util.Messages;

/** J07 / J08: the login window's checks before the credentials go to the server. */
class LoginDialog2Test {

    final List<String> calls = new ArrayList<>();
    LoginDialog2 dialog;

    @BeforeEach
    void setUp() {
        Messages.setBundleName("webstratego");
        Messages.onLocaleChanged(Locale.ENGLISH);
        Image[] stack = new Image[4];
        for (int i = 0; i < stack.length; i++) stack[i] = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        dialog = new LoginDialog2(new EditorCallback() {
            public void onRetry() { calls.add("retry"); }
            public void onCancel() { calls.add("lost"); }
            public void onCredentials(boolean newAccount, String u, String p) { calls.add(newAccount + " " + u + " " + p); }
            public void onMessage(String msg) { }
        }, null, Color.white, Color.white, stack);
    }

    private void click(javax.swing.JLabel label) {
        for (MouseListener l : label.getMouseListeners()) l.mouseClicked(null);
    }

    @Test
    void loginSendsOnlyValidCredentialsOnce() {
        String[][] refused = { { "a", "secret1", "USERNAME_TOO_SHORT" }, { "abcdefghijklmnopq", "secret1", "USERNAME_TOO_LONG" },
            { "my name", "secret1", "USERNAME_CANNOT_CONTAIN_SPACES" }, { "player", "12345", "PASSWORD_TOO_SHORT" },
            { "player", "123456789012345", "PASSWORD_TOO_LONG" } };
        for (String[] r : refused) {
            dialog.fillAndSubmit(r[0], r[1]);
            assertEquals(Messages.getString(r[2]), dialog.messageField.getText(), r[0] + "/" + r[1]);
        }
        assertTrue(calls.isEmpty());
        dialog.fillAndSubmit("player", "secret1");
        dialog.fillAndSubmit("player", "secret1");
        assertEquals(List.of("false player secret1"), calls);
        assertEquals(Messages.getString("YOU_HAVE_ALREADY_SUBMITTED"), dialog.messageField.getText());
        dialog.enableInput();
        dialog.fillAndSubmit("player", "secret1");
        assertEquals(2, calls.size());
    }

    @Test
    void newPlayerAppliesWithCheckedEmailAndNoBotName() {
        click(dialog.newPlayerLabel);
        for (String name : new String[] { "BotMaster", "RoboBot" }) {
            dialog.usernameField.setText(name);
            dialog.emailField.setText("me@mail.example");
            dialog.emailConfirmField.setText("me@mail.example");
            dialog.actionPerformed(new java.awt.event.ActionEvent(dialog.emailField, 1001, ""));
        }
        dialog.usernameField.setText("player");
        dialog.emailField.setText("me@mail.example");
        dialog.emailConfirmField.setText("you@mail.example");
        dialog.actionPerformed(new java.awt.event.ActionEvent(dialog.emailField, 1001, ""));
        assertEquals(Messages.getString("EMAIL_NOT_CONFIRMED"), dialog.messageField.getText());
        assertTrue(calls.isEmpty());
        dialog.emailField.setText("me@mail.example");
        dialog.emailConfirmField.setText("me@mail.example");
        dialog.actionPerformed(new java.awt.event.ActionEvent(dialog.emailField, 1001, ""));
        assertEquals(List.of("true player me@mail.example"), calls);
    }

    @Test
    void lostPasswordAndCloseReachTheController() {
        for (MouseListener l : ((java.awt.Container) dialog.newPlayerLabel.getParent()).getComponent(1).getMouseListeners())
            l.mouseClicked(null);
        for (java.awt.event.WindowListener l : dialog.getWindowListeners())
            l.windowClosing(null);
        assertEquals(List.of("lost", "retry"), calls);
    }
}
