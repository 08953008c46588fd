package com.valneZa.viasuisse.managers;

import com.valneZa.viasuisse.ViasuisseApplication;

/**
 * Tells the language the device shows the app in.
 */
public class LanguageManager {

    private static LanguageManager instance;

    public static synchronized LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    /**
     * Two-letter code of the current configuration's language, e.g. "de".
     */
    public String getCurrentLanguage() {
        return ViasuisseApplication.get().getResources().getConfiguration().locale.getLanguage();
    }
}
