package com.belmerex.util;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * BrowserLauncher is a class that provides one static method,
 * openURL, which opens the default web browser for the current
 * user of the system to the given URL.
 * <p/>
 * Supports Mac OS, Windows, and Unix (uses the first known browser
 * found on the path under Unix).
 */
public class BrowserLauncher extends Thread {
    private Process process;
    private String command;
    private boolean waitForExit;

    /** Show the url in a browser */
    public static void openURL(String url) throws BrowserException {
        // Does not wait for the browser to exit.
        launch(url, false);
    }

    /**
     * Attempts to open the system-specific default web browser to the
     * specified URL.
     *
     * @throws BrowserException If the browser cannot be found or started.
     */
    public static void launch(String url, boolean waitForClose) throws BrowserException {

        Process p = null;

        // The reflective call returns no Process, so waitForClose has no effect on Mac.
        if(OperatingSystem.isMac()) {
            // Apple provides access to their default desktop through the com.apple.eio
            // package in MacOS X. We can access this through reflection.
            try {
                Class file_mgr = Class.forName("com.apple.eio.FileManager");
                Method open_url = file_mgr.getDeclaredMethod("openURL",
                                                             new Class[] {String.class});

                open_url.invoke(null, url);
            }
            catch(Exception e) {
                throw new BrowserException(e);
            }
        }
        else if(OperatingSystem.isWindows()) {
            // On Windows, the URL will show up in the default browser.
            try {
                // The URL is appended to a single command string, which exec splits on whitespace.
                p = Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
            }
            catch(IOException e) {
                throw new BrowserException(e);
            }
        }
        else {
            // On Unix / Linux, use the first of these browsers found on the PATH
            String[] browsers = {"firefox", "mozilla", "netscape", "opera", "konqueror", "epiphany"};
            String browser = null;

            // Stops at the first browser for which "which" exits with 0, so the list order is the
            // preference order.
            for(int count = 0; count < browsers.length && browser == null; count++) {
                try {
                    int exit = Runtime.getRuntime().exec(
                            new String[] {"which", browsers[count]}).waitFor();

                    if(exit == 0)
                        browser = browsers[count];
                }
                catch(IOException e) {
                    // An I/O error on any probe ends the search instead of trying the next
                    // browser.
                    throw new BrowserException(e);
                }
                catch(InterruptedException e) {
                    throw new BrowserException(e);
                }
            }

            if(browser == null)
                throw new BrowserException("Could not find web browser");
            else {
                try {
                    p = Runtime.getRuntime().exec(new String[] {browser, url});
                }
                catch(IOException e) {
                    throw new BrowserException(e);
                }
            }
        }

        // Only a started process can be waited on; p stays null on Mac.
        if(waitForClose && ! (p == null)) {
            try {
                p.waitFor();
            }
            catch(InterruptedException e) {
                throw new BrowserException(e);
            }
        }
    }

    /**
     * Runs this.command. It returns at once unless waitForExit is set. If exec fails with an
     * IOException, nothing is reported. An interrupted wait destroys the process.
     */
    public void run() {
        try {
            process = Runtime.getRuntime().exec(this.command);

            if(!waitForExit)
                return;

            try {
                process.waitFor();
            } catch (InterruptedException e) {
                System.out.println("Error starting browser.");
                process.destroy();
                return;
            }
        } catch (IOException e) {}
    }
}
