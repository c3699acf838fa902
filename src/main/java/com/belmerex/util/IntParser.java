package com.belmerex.util;

/**
 * Utility class to parse String to int.<br/>
 * Parsing failure throws no exception. A default value is supplied as a return value<br/>
 * in these failure cases.
 */
public class IntParser {

    /**
     * Parse the string value using the full int range (Integer.MIN_VALUE to Integer.MAX_VALUE).
     * Return the default value if the conversion fails.
     * @param value The String value to convert
     * @param defaultValue The value to return if conversion fails
     * @return The int value if successful, or the default value per user spec.
     */
    public static int parseOrDefault(String value, int defaultValue) {
        return parseInRange(value, Integer.MIN_VALUE, Integer.MAX_VALUE, defaultValue);
    }
    
    /**
     * Parse the given value as an int.
     * Return the default value if the conversion fails.
     * Also, return the default value if the conversion succeeds but<br/>
     * the int value (converted from String) is out of the desired range.
     * @param value The String value to convert
     * @param minimum The minimum acceptable int value 
     * @param maximum The maximum acceptable int value 
     * @param defaultValue The value to return if conversion fails
     * @return The int value if successful, or the default value per user spec.
     */
    public static int parseInRange(String value, int minimum, int maximum, int defaultValue) {
        int out = defaultValue;
        // Input that StringUtil.isEmpty accepts returns the default without parsing.
        if (StringUtil.isEmpty(value)) {
            return out;
        }
        try {
            // Text with spaces or a fraction, e.g. " 5" or "5.0", fails to parse and yields the
            // default.
            out = Integer.parseInt(value);
            // Both bounds are inclusive. An out-of-range value falls back to the default, e.g. 11
            // with range 1..10.
            if (out<minimum || out>maximum) {
                out = defaultValue;
            }
        } catch (Exception ignore) {}
        return out;
    }
}
