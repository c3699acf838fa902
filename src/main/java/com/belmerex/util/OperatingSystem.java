package com.belmerex.util;

/**
 * Defines information about the operating system.
 */
public class OperatingSystem {
   /**
    * Convenience method to determine if the operating system is Mac OS.
    * @return true if Mac, false otherwise
    */
   public static boolean isMac() {
      // Case-sensitive prefix test on os.name, e.g. "Mac OS X" matches.
      return SystemInfo.osName.startsWith("Mac");
   }

   /**
    * Convenience method to determine if the operating system is Windows.
    * @return true if Windows, false otherwise
    */
   public static boolean isWindows() {
      // Matches names such as "Windows 10".
      return SystemInfo.osName.startsWith("Win");
   }
}
