package com.belmerex.util;

/**
 * Turns binary data into one text token and back, so that it can travel
 * inside a text message: two lower case hex digits per byte.
 */
public abstract class Codec {

    private static final String DIGITS = "0123456789abcdef";

    /**
     * Encodes bytes as text.
     * @param data the bytes
     * @return two hex digits per byte
     */
    public static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            sb.append(DIGITS.charAt((data[i] >> 4) & 0x0f));
            sb.append(DIGITS.charAt(data[i] & 0x0f));
        }
        return sb.toString();
    }

    /**
     * Decodes text made by encode.
     * @param text two hex digits per byte
     * @return the bytes
     */
    public static byte[] decode(String text) {
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }
}
