package com.belmerex.util;

/**
 * Defines information about the current system.
 */
public class SystemInfo {
    /** The java version */
    public static final String javaVersion = System.getProperty("java.version");

    /** The java vendor */
    public static final String javaVendor = System.getProperty("java.vendor");

    /** The operating system name */
    public static final String osName = System.getProperty("os.name");

    /** The operating system architecture */
    public static final String osArch = System.getProperty("os.arch");

    /** The line separator */
    public static final String lineSeparator = System.getProperty("line.separator");
}
