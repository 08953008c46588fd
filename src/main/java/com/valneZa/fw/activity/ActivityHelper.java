package com.valneZa.fw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valneZa.viasuisse.R;
import com.valneZa.viasuisse.activities.ViasuisseDrawerActivity;
import com.valneZa.viasuisse.misc.preferences.CommonPreferences;

/**
 * Dialogs shared by the activities.
 */
public class ActivityHelper {

    /**
     * Shows an alert that only its OK button closes, and that finishes the activity, which cannot
     * work without what the alert reports (for example no network). p_id is the caller's number for
     * the alert.
     */
    public static void showDialog(final Activity p_activity, int p_id, String p_title, String p_msg) {
        new AlertDialog.Builder(p_activity)
                .setTitle(p_title)
                .setMessage(p_msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface p_dialog, int p_which) {
                        p_activity.finish();
                    }
                })
                .show();
    }

    /**
     * On the first launch only, invites the user to the push services. Returns the dialog it
     * shows, or the given one when none is shown.
     */
    public static AlertDialog showPushFlowAlertDialogIfNeeded(final Activity p_activity, AlertDialog p_dialog) {
        if (!CommonPreferences.isFirstAppLaunch()) {
            return p_dialog;
        }
        CommonPreferences.setIsFirstAppLaunch(false);
        AlertDialog m_dialog = new AlertDialog.Builder(p_activity)
                .setTitle(R.string.Push)
                .setMessage(R.string.PushFlowMessage)
                .setPositiveButton(R.string.ButtonYes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface p_dialog, int p_which) {
                        ((ViasuisseDrawerActivity) p_activity).performClickPushService();
                    }
                })
                .setNegativeButton(R.string.ButtonNo, null)
                .create();
        m_dialog.show();
        return m_dialog;
    }
}
