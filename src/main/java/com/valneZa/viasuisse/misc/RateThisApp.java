/*
 * Keeps a launch counter in a string preference and shows a rating dialog once the count has
 * reached ten. onStart increments the counter. showRateDialogIfNeeded reads it and sets the
 * opt-out flag before it shows the dialog, so the prompt appears at most once whatever the user
 * answers.
 */
package com.valneZa.viasuisse.misc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.valneZa.viasuisse.BuildConfig;
import com.valneZa.viasuisse.R;
import com.valneZa.viasuisse.core.CommonUtils;

/**
 * Counts the launches and asks for a rating once enough of them have passed.
 */
public class RateThisApp {

    private static final String KEY_LAUNCH_COUNT = "RATE_LAUNCH_COUNT";
    private static final String KEY_OPT_OUT = "RATE_OPT_OUT";
    private static final int LAUNCHES_UNTIL_PROMPT = 10;

    public static void onStart(Context p_context) {
        // The count is stored as text, and a missing key reads as "0"; a stored value that is not
        // a number makes parseInt throw NumberFormatException.
        int m_count = Integer.parseInt(CommonUtils.getStringPref(p_context, KEY_LAUNCH_COUNT, "0"));
        CommonUtils.setStringPref(p_context, KEY_LAUNCH_COUNT, String.valueOf(m_count + 1));
    }

    public static void showRateDialogIfNeeded(final Context p_context) {
        int m_count = Integer.parseInt(CommonUtils.getStringPref(p_context, KEY_LAUNCH_COUNT, "0"));
        // Launches 0 to 9 return here. From ten on, the dialog shows unless the opt-out flag is
        // already set.
        if (m_count < LAUNCHES_UNTIL_PROMPT || CommonUtils.getBooleanPref(p_context, KEY_OPT_OUT, false)) {
            return;
        }
        // The flag is set before the dialog opens, so pressing no, dismissing the dialog or rating
        // all end further prompts.
        CommonUtils.setBooleanPref(p_context, KEY_OPT_OUT, true);
        new AlertDialog.Builder(p_context)
                .setMessage(R.string.RateText)
                .setPositiveButton(R.string.ButtonYes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface p_dialog, int p_which) {
                        // Opens the store listing through a market: URI built from this app's
                        // application id.
                        p_context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID)));
                    }
                })
                .setNegativeButton(R.string.ButtonNo, null)
                .show();
    }
}
