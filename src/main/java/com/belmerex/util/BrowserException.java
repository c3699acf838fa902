package com.belmerex.util;

/**
 * A simple class for throwing exceptions thrown by BrowserLauncher.
 */
public class BrowserException extends Exception {
    /**
     * Message-only form, used when no browser is found.
     */
    public BrowserException(String msg) {
        super(msg);
    }
    
    /**
     * Keeps the underlying exception as the cause.
     */
    public BrowserException(Exception e) {
        super(e);
    }
}
