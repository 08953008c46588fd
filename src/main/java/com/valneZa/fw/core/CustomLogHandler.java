/*
 * Thin static wrappers over android.util.Log for the error, debug and info levels; each message
 * goes through String.valueOf, so a null message is logged as "null" rather than handed to Log as
 * null.
 */
package com.valneZa.fw.core;

import android.util.Log;

/**
 * Writes the framework's log lines to android.util.Log.
 */
public class CustomLogHandler {

    private static final String TAG = CustomLogHandler.class.getSimpleName();

    public static void printErrorlog(Throwable p_throwable) {
        Log.e(TAG, String.valueOf(p_throwable.getMessage()), p_throwable);
    }

    public static void printDebuglog(String p_tag, String p_message) {
        Log.d(p_tag, String.valueOf(p_message));
    }

    public static void printInfolog(String p_tag, String p_message) {
        Log.i(p_tag, String.valueOf(p_message));
    }
}
