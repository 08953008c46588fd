/*
 * Gives fixed keys to the push registration state kept in the default preferences. PushManager
 * writes the language and the version after a successful token save, and reads the old key to
 * carry its groups over. An unset key reads as an empty string and an unset version as 0.
 */
package com.valneZa.viasuisse.misc.preferences;

/**
 * Saves the push registration: the current and the old device token, the app version it was
 * registered with and the language sent with it.
 */
public class PushPreferences extends BasePreferences {

    private static final String KEY_REGISTRATION_KEY = "KEY_REGISTRATION_KEY";
    /**
     * Read by PushManager.reSubscribeToPushGroupsForOldDeviceToken to find the groups to move to
     * the new token.
     */
    private static final String KEY_OLD_REGISTRATION_KEY = "KEY_OLD_REGISTRATION_KEY";
    /**
     * Stored as a long; the int VERSION_CODE widens when PushManager saves it.
     */
    private static final String KEY_LAST_REGISTERED_APP_VERSION = "KEY_LAST_REGISTERED_APP_VERSION";
    /**
     * Written only after the server accepted a token together with this language.
     */
    private static final String KEY_PUSH_TOKEN_LANGUAGE = "KEY_PUSH_TOKEN_LANGUAGE";

    public static String getRegistrationKey() {
        return getStringValue(KEY_REGISTRATION_KEY);
    }

    public static void setRegistrationKey(String p_key) {
        setStringWithKey(KEY_REGISTRATION_KEY, p_key);
    }

    public static String getOldRegistrationKey() {
        return getStringValue(KEY_OLD_REGISTRATION_KEY);
    }

    public static void setOldRegistrationKey(String p_key) {
        setStringWithKey(KEY_OLD_REGISTRATION_KEY, p_key);
    }

    public static long getLastRegisteredOnPushAppVersion() {
        return getLongValue(KEY_LAST_REGISTERED_APP_VERSION);
    }

    public static void setLastRegisteredOnPushAppVersion(long p_version) {
        setLongWithKey(KEY_LAST_REGISTERED_APP_VERSION, p_version);
    }

    public static String getPushTokenLanguage() {
        return getStringValue(KEY_PUSH_TOKEN_LANGUAGE);
    }

    public static void setPushTokenLanguage(String p_language) {
        setStringWithKey(KEY_PUSH_TOKEN_LANGUAGE, p_language);
    }
}
