/*
 * Builds and shows AlertDialogs on the injected Activity. The yes/no dialog is kept in a field, so
 * a new request is ignored while it is visible and the dialog can be dismissed later. The
 * turned-off notice appears at most once per instance and never when ViasuisseConstants.isTCS() is
 * true. Its positive button is rewired so that it closes the dialog only in the upcoming case. The
 * builder helpers chain: getAlertBuilder sets the title and message, getOkAlertBuilder adds Yes,
 * and getOkCancelBuilder adds No.
 */
package com.valneZa.viasuisse.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.valneZa.viasuisse.R;
import com.valneZa.viasuisse.core.ViasuisseConstants;
import com.valneZa.viasuisse.managers.LanguageManager;

import javax.inject.Inject;

public class DialogHelperImpl implements DialogHelper {

    private AlertDialog yesNoAlertDialog;
    private AlertDialog alertDialog;

    /**
     * Set after the notice is first shown and never reset, so later calls on this object return
     * early.
     */
    private boolean wasShowedReminderAboutTurnOffApp = false;

    private Activity activity;
    private LanguageManager languageManager;

    @Inject
    public DialogHelperImpl(Activity activity) {
        this.activity = activity;
        languageManager = LanguageManager.getInstance();
    }

    @Override
    public void showYesNoAlertDialog(String msg, String question, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener) {
        // If the dialog is already on screen, the new text and listeners are dropped. A dismissed
        // dialog is replaced by a fresh one.
        if (yesNoAlertDialog != null && yesNoAlertDialog.isShowing())
            return;

        yesNoAlertDialog = getOkCancelBuilder(msg, question, okListener, cancelListener)
                .create();
        // Cancelling, for example with the back key, does not fire the negative button, so the
        // cancel listener is called here with BUTTON_NEGATIVE and cancel then behaves like No.
        yesNoAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null)
                    cancelListener.onClick(yesNoAlertDialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        yesNoAlertDialog.show();
    }

    @Override
    public void dismissYesNoAlertDialog() {
        // Does nothing if no yes/no dialog has been created yet.
        if (yesNoAlertDialog != null) {
            yesNoAlertDialog.dismiss();
        }
    }

    @Override
    public void showDialogAboutTurnedOffApp(final boolean isUpcoming, final DialogInterface.OnClickListener okListener) {
        if ((alertDialog != null && alertDialog.isShowing()) || ViasuisseConstants.isTCS() || wasShowedReminderAboutTurnOffApp)
            return;

        String appointmentMessage = getString(isUpcoming ? R.string.AppUpcomingDisableText : R.string.AppDisabledText);
        String appointmentLink = getString(R.string.turn_off_app_link);
        // String.replace swaps every $link$ placeholder in the chosen text for the link string.
        appointmentMessage = appointmentMessage.replace("$link$", appointmentLink);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Only Italian gets a title; in other languages the dialog shows the message alone.
        if ("it".equals(languageManager.getCurrentLanguage())) {
            builder.setTitle("Novità");
        }

        builder.setMessage(appointmentMessage);
        // The listener is null because the real click handling is attached in onShow below, once
        // the button exists.
        builder.setPositiveButton(R.string.VisitMapButton, null);
        // The dialog is not cancelable and, when isUpcoming is false, has no No button and a
        // positive click never dismisses it, so it stays on screen.
        builder.setCancelable(false);
        if (isUpcoming) {
            // With a null listener, the No button simply closes the dialog.
            builder.setNegativeButton(R.string.ButtonNo, null);
        }
        alertDialog = builder.create();
        // Replace the positive button's click handling so the dialog only closes when the shutdown is upcoming
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                // This local variable hides the field of the same name and refers to the dialog
                // being shown.
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (okListener != null) {
                            okListener.onClick(dialogInterface, DialogInterface.BUTTON_POSITIVE);
                        }
                        // Setting a View listener replaces the button's automatic dismiss, so the
                        // dialog is closed explicitly here, and only for the upcoming notice.
                        if (isUpcoming) {
                            dialogInterface.dismiss();
                        }
                    }
                });
            }
        });
        alertDialog.show();

        // The flag is set after show(), so even the blocking variant counts as the one showing.
        wasShowedReminderAboutTurnOffApp = true;
    }


    private AlertDialog.Builder getOkCancelBuilder(String msg, String question, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = getOkAlertBuilder(msg, question, okListener);
        builder.setNegativeButton(getString(R.string.ButtonNo), cancelListener);
        return builder;
    }

    private AlertDialog.Builder getOkAlertBuilder(String msg, String question, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialogBuilder = getAlertBuilder(msg, question);
        alertDialogBuilder.setPositiveButton(getString(R.string.ButtonYes), listener);

        return alertDialogBuilder;
    }

    private AlertDialog.Builder getAlertBuilder(String msg, String question) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(msg);
        alertDialogBuilder.setMessage(question);

        return alertDialogBuilder;
    }

    /**
     * Resolves resource text through the Activity, which uses its current locale.
     */
    private String getString(int id) {
        return activity.getString(id);
    }

    private boolean isFinishing() {
        return activity == null || activity.isFinishing();
    }
}
