/*
 * Contract for showing and dismissing a yes/no confirmation dialog and for a notice about the app
 * being turned off.
 */
package com.valneZa.viasuisse.dialogs;

import android.content.DialogInterface;

public interface DialogHelper {

    void showYesNoAlertDialog(String msg, String question, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener);

    void dismissYesNoAlertDialog();

    void showDialogAboutTurnedOffApp(boolean isUpcoming, DialogInterface.OnClickListener okListener);
}
