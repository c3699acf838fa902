package com.belmerex.olg.ws.client.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J03: param.cfg keeps the settings from one start to the next. */
class ConfigFileTest {

    @TempDir
    Path dir;

    @Test
    void settingsSurviveWriteAndRead() throws IOException {
        String name = dir.resolve("param.cfg").toString();
        ConfigFile config = new ConfigFile();
        config.setFileName(name);
        config.setAutoLogin(true);
        config.setUserName("player");
        config.setPassword("secret1");
        config.setServerHost("localhost");
        config.setServerPort(4000);
        config.setDisplayMode(2);
        config.setGamesPlayed(7);
        config.setGamesWon(3);
        config.setPlayerColor(4);
        config.setSoundEnabled(false);
        config.setColorScheme(1);
        config.setSelectedFlag(5);
        config.setShowPing(false);
        config.setShowLog(false);
        config.setShowMap(false);
        config.setChatFilterEnabled(false);
        config.save();

        ConfigFile read = new ConfigFile(name);
        assertTrue(read.isAutoLogin());
        assertEquals("player", read.getUserName());
        assertEquals("secret1", read.getPassword());
        assertEquals("localhost", read.getServerHost());
        assertEquals(4000, read.getServerPort());
        assertEquals(2, read.getDisplayMode());
        assertEquals(7, read.getGamesPlayed());
        assertEquals(3, read.getGamesWon());
        assertEquals(4, read.getPlayerColor());
        assertFalse(read.isSoundEnabled() || read.isShowPing() || read.isShowLog() || read.isShowMap() || read.isChatFilterEnabled());
        assertEquals(1, read.getColorScheme());
        assertEquals(5, read.getSelectedFlag());
    }

    @Test
    void oldShortFileKeepsDefaultsAndMissingFileStartsTheWizard() throws IOException {
        String name = dir.resolve("param.cfg").toString();
        assertThrows(IOException.class, () -> new ConfigFile(name));
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(name))) {
            out.write("\n \nplayer\nsecret1\nlocalhost\n2223\n1\n".getBytes());
        }
        ConfigFile read = new ConfigFile(name);
        assertFalse(read.isAutoLogin());
        assertEquals(2223, read.getServerPort());
        assertEquals(1, read.getDisplayMode());
        assertEquals(-1, read.getSelectedFlag());
        assertTrue(read.isChatFilterEnabled());
        Files.write(dir.resolve("plain.cfg"), "not gzip".getBytes());
        assertThrows(IOException.class, () -> new ConfigFile(dir.resolve("plain.cfg").toString()));
    }
}
