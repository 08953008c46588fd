package com.valneZa.viasuisse.misc;

/**
 * Null-safe string checks.
 */
public class Strings {

    public static boolean isEmpty(String p_value) {
        return p_value == null || p_value.length() == 0;
    }

    public static boolean isNotEmpty(String p_value) {
        return !isEmpty(p_value);
    }

    /**
     * Returns the value, or an empty string for null.
     */
    public static String checkNull(String p_value) {
        return p_value == null ? "" : p_value;
    }
}
