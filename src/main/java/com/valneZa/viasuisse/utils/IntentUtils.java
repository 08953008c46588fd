/*
 * Builds the intent that opens ViasuisseDrawerActivity on the screen and tab saved in string
 * preferences, passing them as the screen_name and tab_name extras.
 */
package com.valneZa.viasuisse.utils;

import android.content.Context;
import android.content.Intent;

import com.valneZa.viasuisse.activities.ViasuisseDrawerActivity;
import com.valneZa.viasuisse.core.CommonUtils;

public class IntentUtils {

    public static Intent getViasuisseDrawerActivityIntent(Context context) {
        // With nothing saved, the activity opens on Verkehr_screen with the tab_karte tab.
        String homeScreen = CommonUtils.getStringPref(context, "home_screen", "Verkehr_screen");
        String tabName = CommonUtils.getStringPref(context, "tab_name", "tab_karte");

        Intent intent = new Intent(context, ViasuisseDrawerActivity.class);
        intent.putExtra("screen_name", homeScreen);
        intent.putExtra("tab_name", tabName);
        return intent;
    }
}
