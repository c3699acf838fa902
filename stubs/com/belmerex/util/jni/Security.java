/*
 * Stand-in for the maker's native licence-key reader (com.belmerex.util.jni, which can't be had).
 * It makes no key: there is none to read, so it answers null.
 */
package com.belmerex.util.jni;

public class Security {

    /** Would read the installation's security key; the stand-in has none. */
    public static String getSecurityKey() {
        return null;
    }
}
