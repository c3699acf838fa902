/*
 * Keeps one process-wide locale and message bundle in static fields, loading the bundle with
 * ResourceBundle once both a locale and a bundle name are set. After that, each change to either
 * one reloads the bundle and passes the current locale to every registered LocaleListener.
 */
package com.belmerex.util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Defines a static class that holds the messages for the game.
 * When the locale or the bundle name changes and both are set, all the listeners are notified.
 */
public class Messages {
    protected static Locale locale;
    protected static ResourceBundle bundle;
    protected static String bundleName;

    /**
     * Created on first addListener; a listener added twice is notified twice, and each
     * removeListener call drops one copy.
     */
    protected static Vector listeners;

    public static void addListener(LocaleListener cm) {
        if(listeners == null)
            listeners = new Vector();

        listeners.addElement(cm);
    }

    public static void removeListener(LocaleListener cm) {
        if(listeners != null)
            listeners.removeElement(cm);
    }

    private static void notifyListeners() {
        if(listeners != null)
           for (Object listener : listeners) {
               ((LocaleListener) listener).onLocaleChanged(locale);
           }
    }

    public static void onLocaleChanged(Locale l) {
        locale = l;

        // Without a bundle name only the locale is stored; setBundleName later loads the bundle
        // and notifies. If getBundle throws, the old bundle stays and no listener is called.
        if(bundleName != null) {
            bundle = ResourceBundle.getBundle(bundleName, locale);

            notifyListeners();
        }
    }

    public static void setBundleName(String bundleName) {
        Messages.bundleName = bundleName;

        if(locale != null) {
            bundle = ResourceBundle.getBundle(Messages.bundleName, locale);

            notifyListeners();
        }
    }

    public static String getString(String key) {
        // Stays null until a bundle is loaded; a key missing from the bundle makes getString throw
        // MissingResourceException.
        String retval = null;

        if(bundle != null) {
            retval = bundle.getString(key);

            try {
                // Takes the value's ISO-8859-1 bytes and decodes them again with the platform
                // default charset.
                retval = new String(retval.getBytes("iso-8859-1"));
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return retval;
    }
}
