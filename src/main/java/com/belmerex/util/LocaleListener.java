/*
 * Callback that Messages invokes with the locale after reloading its bundle.
 */
package com.belmerex.util;

import java.util.Locale;

public interface LocaleListener {
    void onLocaleChanged(Locale l);
}
