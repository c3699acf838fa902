package com.belmerex.util;

/**
 * Prepares the client for the system it runs on.
 */
public class Environment {

    /**
     * Reports the Java runtime and the operating system the client runs on.
     */
    public static void initialize() {
        System.out.println("Java " + SystemInfo.javaVersion + " (" + SystemInfo.javaVendor + ") on "
                + SystemInfo.osName + " " + SystemInfo.osArch);
    }
}
