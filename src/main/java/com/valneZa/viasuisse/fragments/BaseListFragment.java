package com.valneZa.viasuisse.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.valneZa.fw.core.valneZaException;
import com.valneZa.fw.io.HttpHelper;
import com.valneZa.viasuisse.R;
import com.valneZa.viasuisse.ViasuisseApplication;
import com.valneZa.viasuisse.core.ViasuisseConstants;

import java.lang.reflect.Type;

/**
 * Base of the list fragments and the map: loads the server's JSON off the main thread and hands the parsed
 * result to onDataLoaded on the main thread.
 */
public abstract class BaseListFragment extends Fragment {

    private AsyncTask<Void, Void, Object> m_loadTask;

    /**
     * Loads p_url and parses it as p_type; a load still pending is cancelled first.
     */
    protected void loadData(final String p_url, final Type p_type) {
        handleOnPause();
        final Context m_context = getActivity().getApplicationContext();
        m_loadTask = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... p_params) {
                try {
                    String m_json = HttpHelper.getData(ViasuisseConstants.getServerUrl(p_url), m_context, null, false);
                    return ViasuisseApplication.get().getComponent().getGson().fromJson(m_json, p_type);
                } catch (valneZaException p_e) {
                    return p_e;
                } catch (RuntimeException p_e) {
                    return new valneZaException(m_context.getString(R.string.android_unable_to_read_data), 1, p_e);
                }
            }

            @Override
            protected void onPostExecute(Object p_result) {
                if (!isAdded()) {
                    return;
                }
                if (p_result instanceof valneZaException) {
                    onLoadError(((valneZaException) p_result).getErrorMessage());
                } else {
                    onDataLoaded(p_result);
                }
            }
        }.execute();
    }

    /**
     * Receives the parsed result of loadData on the main thread.
     */
    protected abstract void onDataLoaded(Object p_data);

    protected void onLoadError(String p_message) {
        Toast.makeText(getActivity(), p_message, Toast.LENGTH_LONG).show();
    }

    /**
     * Stops pending work; the drawer calls it when the list is hidden.
     */
    public void handleOnPause() {
        if (m_loadTask != null) {
            m_loadTask.cancel(true);
            m_loadTask = null;
        }
    }
}
