/*
 * Shows a one-button AlertDialog through a DialogFragment. The nested builder creates the fragment
 * up front, writes title, message, button text and listeners straight into its fields, and show
 * adds it to the activity's support FragmentManager; onCreateDialog later reads those fields to
 * build the dialog, and onCancel passes a cancellation on to the optional listener.
 */
package com.valneZa.viasuisse.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Dialog with a title, a message and one button, kept across configuration changes.
 */
public class CustomDialogFragment extends DialogFragment {

    private String m_title;
    private String m_message;
    private String m_positiveButtonText;
    private DialogInterface.OnClickListener m_onClickListener;
    private OnCancelListener m_onCancelListener;

    public interface OnCancelListener {

        void onCancel();
    }

    @Override
    public Dialog onCreateDialog(Bundle p_savedInstanceState) {
        // Any field left unset is passed as null; with no click listener the button still closes
        // the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(m_title)
                .setMessage(m_message)
                .setPositiveButton(m_positiveButtonText, m_onClickListener)
                .create();
    }

    @Override
    public void onCancel(DialogInterface p_dialog) {
        // Runs when the dialog is cancelled by back press or an outside touch; pressing the
        // positive button dismisses without cancelling, so the cancel listener is not called then.
        super.onCancel(p_dialog);
        if (m_onCancelListener != null) {
            m_onCancelListener.onCancel();
        }
    }

    public static class CustomDialogFragmentBuilder {

        private final FragmentActivity m_activity;
        private final CustomDialogFragment m_fragment = new CustomDialogFragment();

        public CustomDialogFragmentBuilder(Activity p_activity) {
            // The activity must be a FragmentActivity, else this cast throws a ClassCastException.
            m_activity = (FragmentActivity) p_activity;
        }

        public CustomDialogFragmentBuilder setTitle(String p_title) {
            m_fragment.m_title = p_title;
            return this;
        }

        public CustomDialogFragmentBuilder setMessage(String p_message) {
            m_fragment.m_message = p_message;
            return this;
        }

        public CustomDialogFragmentBuilder setPositiveButtonText(String p_text) {
            m_fragment.m_positiveButtonText = p_text;
            return this;
        }

        public CustomDialogFragmentBuilder setOnClickListener(DialogInterface.OnClickListener p_listener) {
            m_fragment.m_onClickListener = p_listener;
            return this;
        }

        public CustomDialogFragmentBuilder setOnCancelListener(OnCancelListener p_listener) {
            m_fragment.m_onCancelListener = p_listener;
            return this;
        }

        public CustomDialogFragment show() {
            // Tagged with the class's simple name, so all dialogs shown this way share one tag in
            // the FragmentManager.
            m_fragment.show(m_activity.getSupportFragmentManager(), CustomDialogFragment.class.getSimpleName());
            return m_fragment;
        }
    }
}
