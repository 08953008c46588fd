/*
 * Static helpers shared across screens: typed reads and writes of the default SharedPreferences, a
 * GPS check, three statistics calls, and look-ups from category ids to icons and from names to
 * string resources. The comScore view and the WEMF hit are skipped in the TCS flavour, and Google
 * Analytics runs only when the application has a tracker.
 */
package com.valneZa.viasuisse.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.comscore.analytics.comScore;
import com.valneZa.fw.core.CustomLogHandler;
import com.valneZa.fw.core.valneZaException;
import com.valneZa.fw.io.HttpHelper;
import com.valneZa.viasuisse.R;
import com.valneZa.viasuisse.ViasuisseApplication;

import java.util.HashMap;

/**
 * Preferences, statistics and resource look-ups used across the app.
 */
public class CommonUtils {

    private static final String TAG = CommonUtils.class.getSimpleName();

    /**
     * Icons of the categories 1 to 6 (jam, accident, roadworks, closure, weather, other).
     */
    private static final int[] CATEGORY_ICONS = {R.drawable.ic_cat_1, R.drawable.ic_cat_2, R.drawable.ic_cat_3,
            R.drawable.ic_cat_4, R.drawable.ic_cat_5, R.drawable.ic_cat_6};
    /**
     * Category id that maps to the parking icon instead of a numbered category icon.
     */
    private static final int PARKING_CATEGORY_ID = 20;

    public static void setStringPref(Context p_context, String p_key, String p_value) {
        // apply() writes to disk in the background, yet reads made after it already see the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(p_context).edit().putString(p_key, p_value).apply();
    }

    public static String getStringPref(Context p_context, String p_key, String p_default) {
        return PreferenceManager.getDefaultSharedPreferences(p_context).getString(p_key, p_default);
    }

    public static void setBooleanPref(Context p_context, String p_key, boolean p_value) {
        PreferenceManager.getDefaultSharedPreferences(p_context).edit().putBoolean(p_key, p_value).apply();
    }

    public static boolean getBooleanPref(Context p_context, String p_key, boolean p_default) {
        return PreferenceManager.getDefaultSharedPreferences(p_context).getBoolean(p_key, p_default);
    }

    public static boolean isGPSEnabled(Context p_context) {
        LocationManager m_locationManager = (LocationManager) p_context.getSystemService(Context.LOCATION_SERVICE);
        // getSystemService can return null, which counts here as GPS off.
        return m_locationManager != null && m_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Counts a view of the screen at comScore, which is not set up for TCS.
     */
    public static void sendComScoreStatisticsEvent(String p_screenName) {
        if (!ViasuisseConstants.isTCS()) {
            HashMap<String, String> m_labels = new HashMap<String, String>();
            m_labels.put("name", p_screenName);
            comScore.view(m_labels);
        }
    }

    public static void sendGoogleAnalyticsForEvent(Context p_context, String p_screenName) {
        if (ViasuisseApplication.getTracker() != null) {
            ViasuisseApplication.getTracker().sendView(p_screenName);
        }
    }

    /**
     * Sends the WEMF statistics hit off the main thread, not for TCS. Throws when offline.
     */
    public static void requestWEMFUrlIfNeeded(final Context p_context) throws valneZaException {
        // TCS builds return before the network check, so they never throw.
        if (ViasuisseConstants.isTCS()) {
            return;
        }
        if (!HttpHelper.IsNetConnected(p_context)) {
            // Checked on the calling thread before any thread starts; the error carries code 1 and
            // the no-network title as its message.
            throw new valneZaException(p_context.getString(R.string.NoNetworkTitle), 1);
        }
        // The application context goes to the thread, so the background request keeps no hold on
        // an activity passed in.
        final Context m_appContext = p_context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpHelper.getData(ViasuisseConstants.getServerUrl(ViasuisseConstants.WEMF_URL), m_appContext, null, false);
                } catch (valneZaException p_e) {
                    // A failed request is only written to the debug log; the caller has already
                    // returned and never learns of it.
                    CustomLogHandler.printDebuglog(TAG, p_e.getErrorMessage());
                }
            }
        }).start();
    }

    /**
     * Returns the icon of a category id, the parking icon for parking, else a default icon.
     */
    public static Drawable getDrawablefromIDListe(Context p_context, int p_categoryId) {
        int m_icon = R.drawable.ic_cat_default;
        // Ids 1 to 6 index the array one lower, e.g. id 3 gives CATEGORY_ICONS[2]; id 20 gives the
        // parking icon; anything else, such as 0, 7 or a negative id, falls to the default icon.
        if (p_categoryId >= 1 && p_categoryId <= CATEGORY_ICONS.length) {
            m_icon = CATEGORY_ICONS[p_categoryId - 1];
        } else if (p_categoryId == PARKING_CATEGORY_ID) {
            m_icon = R.drawable.ic_parking_title;
        }
        return p_context.getResources().getDrawable(m_icon);
    }

    /**
     * Returns the string resource named p_name, or p_name itself when there is none.
     */
    public static String getLocalizedName(Context p_context, String p_name) {
        int m_id = p_context.getResources().getIdentifier(p_name, "string", p_context.getPackageName());
        // getIdentifier returns 0 when no string resource has that name, so an unknown name is
        // shown as given.
        return m_id != 0 ? p_context.getString(m_id) : p_name;
    }
}
