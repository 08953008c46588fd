package com.valneZa.viasuisse.managers;

import android.util.Base64;

/**
 * Builds the Authorization header of the report server.
 */
public class TokenManager {

    /**
     * Credentials of the report server (placeholders).
     */
    private static final String REPORT_USER = "viasuisse";
    private static final String REPORT_PASSWORD = "YOUR_REPORT_PASSWORD";

    private static TokenManager instance;

    public static synchronized TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    public String getAutorizationHeader() {
        return "Basic " + Base64.encodeToString((REPORT_USER + ":" + REPORT_PASSWORD).getBytes(), Base64.NO_WRAP);
    }
}
