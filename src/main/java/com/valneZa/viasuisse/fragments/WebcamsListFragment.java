/*
 * Shows the webcams as a list right away with names and descriptions. It then fetches each camera
 * image in turn on a background task and redraws the list as each image arrives. The images live
 * in an array parallel to the list: the row views read it and the task fills it. handleOnPause
 * cancels the task.
 */
package com.valneZa.viasuisse.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.valneZa.fw.core.CustomLogHandler;
import com.valneZa.fw.core.valneZaException;
import com.valneZa.fw.io.HttpHelper;
import com.valneZa.viasuisse.R;
import com.valneZa.viasuisse.core.ViasuisseConstants;
import com.valneZa.viasuisse.vo.WebcamDataVO;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * The webcams as a list: name, description and the camera's image, loaded after the list.
 */
public class WebcamsListFragment extends BaseListFragment {

    private ListView m_listView;
    /**
     * The image task of the latest load, kept so handleOnPause can cancel it.
     */
    private AsyncTask<Void, Void, Void> m_imageTask;

    @Override
    public View onCreateView(LayoutInflater p_inflater, ViewGroup p_container, Bundle p_savedInstanceState) {
        m_listView = new ListView(getActivity());
        handleOnResume();
        return m_listView;
    }

    /**
     * Loads the list again; the drawer calls it when it shows the hidden list again.
     */
    public void handleOnResume() {
        loadData(ViasuisseConstants.WEBCAMS_URL, new TypeToken<ArrayList<WebcamDataVO>>() {
        }.getType());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object p_data) {
        final ArrayList<WebcamDataVO> m_webcams = (ArrayList<WebcamDataVO>) p_data;
        // Slot i holds the image of webcam i; it stays null until that image loads, and stays null
        // if the load fails.
        final Bitmap[] m_images = new Bitmap[m_webcams.size()];
        // Resource id 0 is passed because getView inflates its own row layout and never uses the
        // one ArrayAdapter would.
        final ArrayAdapter<WebcamDataVO> m_adapter = new ArrayAdapter<WebcamDataVO>(getActivity(), 0, m_webcams) {
            @Override
            public View getView(int p_position, View p_convertView, ViewGroup p_parent) {
                // Reuses a recycled row when given one. A null slot clears the image, so a reused
                // row never shows another camera's picture.
                View m_row = p_convertView != null ? p_convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.webcam_list_row, p_parent, false);
                ((TextView) m_row.findViewById(R.id.wlr_tvName)).setText(getItem(p_position).getName());
                ((TextView) m_row.findViewById(R.id.wlr_tvDesc)).setText(getItem(p_position).getDescription());
                ((ImageView) m_row.findViewById(R.id.wlr_ivImage)).setImageBitmap(m_images[p_position]);
                return m_row;
            }
        };
        m_listView.setAdapter(m_adapter);
        final Context m_context = getActivity().getApplicationContext();
        m_imageTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... p_params) {
                // Loads in list order and checks for cancellation before each image.
                for (int m_i = 0; m_i < m_images.length && !isCancelled(); m_i++) {
                    try {
                        HttpURLConnection m_connection = HttpHelper.getHttpUrlConnectionForImageLoading(
                                ViasuisseConstants.getServerUrl(m_webcams.get(m_i).getImageUrl()), m_context);
                        m_images[m_i] = BitmapFactory.decodeStream(m_connection.getInputStream());
                        m_connection.disconnect();
                        // Each loaded image triggers onProgressUpdate on the main thread, which
                        // redraws the rows.
                        publishProgress();
                    } catch (valneZaException | IOException p_e) {
                        // A failed image is logged and skipped, leaving its slot null, and the
                        // loop goes on with the next one.
                        CustomLogHandler.printErrorlog(p_e);
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Void... p_values) {
                m_adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public void handleOnPause() {
        super.handleOnPause();
        if (m_imageTask != null) {
            // cancel(true) also asks to interrupt the worker thread; the loop stops at its next
            // cancellation check.
            m_imageTask.cancel(true);
        }
    }
}
