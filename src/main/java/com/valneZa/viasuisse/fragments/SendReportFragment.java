/*
 * Sends the text typed in the report field to the report URL on a background task, then shows
 * either a confirmation or the error message in the status line.
 */
package com.valneZa.viasuisse.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valneZa.fw.core.valneZaException;
import com.valneZa.fw.io.HttpHelper;
import com.valneZa.viasuisse.R;
import com.valneZa.viasuisse.core.ViasuisseConstants;

/**
 * Sends a traffic report typed by the user to the report server.
 */
public class SendReportFragment extends Fragment {

    private EditText m_etReport;
    private TextView m_tvStatus;

    @Override
    public View onCreateView(LayoutInflater p_inflater, ViewGroup p_container, Bundle p_savedInstanceState) {
        View m_view = p_inflater.inflate(R.layout.fragment_send_report, p_container, false);
        m_etReport = (EditText) m_view.findViewById(R.id.sr_etReport);
        m_tvStatus = (TextView) m_view.findViewById(R.id.sr_tvStatus);
        m_view.findViewById(R.id.sr_btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p_v) {
                // Reads the field at tap time; an empty field is sent as an empty string.
                sendReport(m_etReport.getText().toString());
            }
        });
        return m_view;
    }

    private void sendReport(final String p_text) {
        // Captured on the main thread before the task starts, so the worker thread uses this
        // context and never calls getActivity.
        final Context m_context = getActivity().getApplicationContext();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... p_params) {
                try {
                    // Runs off the main thread; any valneZaException becomes the status text
                    // instead of the confirmation.
                    HttpHelper.getData(ViasuisseConstants.getServerUrl(ViasuisseConstants.SEND_REPORT_URL), m_context, p_text, true);
                    return m_context.getString(R.string.ReportSent);
                } catch (valneZaException p_e) {
                    return p_e.getErrorMessage();
                }
            }

            @Override
            protected void onPostExecute(String p_message) {
                // onPostExecute runs on the main thread, so the status view can be set here.
                m_tvStatus.setText(p_message);
            }
        }.execute();
    }
}
