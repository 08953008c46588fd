/*
 * Static getters and setters that keep three boolean flags through BasePreferences, each under its
 * own constant key. Until it is set, the first-launch flag reads as true and the unsubscribe flag
 * reads as false.
 */
package com.valneZa.viasuisse.misc.preferences;

/**
 * Saves user datas
 */

public class CommonPreferences extends BasePreferences {

    private static final String KEY_IS_FIRST_APP_LAUNCH = "KEY_IS_FIRST_APP_LAUNCH";
    private static final String KEY_IS_UN_SUBSCRIBE_FROM_PARSE = "KEY_IS_UN_SUBSCRIBE_FROM_PARSE";
    private static final String KEY_IS_SRF_APP_DISABLED = "KEY_IS_SRF_APP_DISABLED";

    public static boolean isFirstAppLaunch() {
        return getBooleanValue(KEY_IS_FIRST_APP_LAUNCH, true);
    }

    public static void setIsFirstAppLaunch(boolean isFirst) {
        setBooleanWithKey(KEY_IS_FIRST_APP_LAUNCH, isFirst);
    }

    public static boolean isUnSubscribeFromParse() {
        return getBooleanValue(KEY_IS_UN_SUBSCRIBE_FROM_PARSE, false);
    }

    public static void setIsUnSubscribeFromParse(boolean isUnSubscribe) {
        setBooleanWithKey(KEY_IS_UN_SUBSCRIBE_FROM_PARSE, isUnSubscribe);
    }

    public static boolean isSrfAppDisabled() {
        // Uses the one-argument getter, so the value returned for a never-set key comes from
        // BasePreferences, not from this class.
        return getBooleanValue(KEY_IS_SRF_APP_DISABLED);
    }

    public static void setIsSrfAppDisabled(boolean isSrfAppDisabled) {
        setBooleanWithKey(KEY_IS_SRF_APP_DISABLED, isSrfAppDisabled);
    }
}
