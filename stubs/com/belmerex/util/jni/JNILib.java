/*
 * Stand-in for the maker's native library loader (com.belmerex.util.jni, a Windows DLL that can't be had).
 * It loads nothing. WebStratego only reaches it on Windows (OperatingSystem.isWindows()).
 */
package com.belmerex.util.jni;

public class JNILib {

    /** Would load the native library; the stand-in has none to load. */
    public static void load() {
    }

    /** Would unload the native library. */
    public static void unload() {
    }
}
