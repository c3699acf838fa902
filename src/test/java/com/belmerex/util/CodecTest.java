package com.belmerex.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The text form of a game state: two hex digits per byte, one token. */
class CodecTest {

    @Test
    void everyByteSurvivesAsOneHexToken() {
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) all[i] = (byte) i;
        String text = Codec.encode(all);
        assertEquals("00017f80ff", Codec.encode(new byte[] {0, 1, 127, -128, -1}));
        assertEquals(512, text.length());
        assertArrayEquals(all, Codec.decode(text));
    }
}
