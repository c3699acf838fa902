/*
 * Stand-in for the maker's native Windows-registry access (com.belmerex.util.jni, which can't be had).
 * It reads nothing real: no key opens and no value is found.
 */
package com.belmerex.util.jni;

public class Registry {

    /** Handle of the HKEY_LOCAL_MACHINE root key, as in the Windows API. */
    public static final int HKEY_LOCAL_MACHINE = 0x80000002;

    /** Opens a key; the stand-in finds none and answers 0 (no key). */
    public static int openKey(int root, String path) {
        return 0;
    }

    /** Reads a value of an open key; the stand-in finds none and answers null. */
    public static String getValue(int key, String name) {
        return null;
    }

    /** Closes a key; nothing to close. */
    public static void closeKey(int key) {
    }
}
