/*
 * Builds the information screen from its layout, fills in the version line and wires the FAQ
 * button to the hosting activity.
 */
package com.valneZa.viasuisse.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valneZa.viasuisse.BuildConfig;
import com.valneZa.viasuisse.R;
import com.valneZa.viasuisse.activities.ViasuisseDrawerActivity;

/**
 * App name and version, and the way to the FAQ.
 */
public class InformationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater p_inflater, ViewGroup p_container, Bundle p_savedInstanceState) {
        // The version line is formatted from the InfoVersion string, with the build's app name and
        // version name as its two arguments.
        View m_view = p_inflater.inflate(R.layout.fragment_information, p_container, false);
        ((TextView) m_view.findViewById(R.id.if_tvVersion)).setText(
                getString(R.string.InfoVersion, BuildConfig.APP_NAME, BuildConfig.VERSION_NAME));
        // The click casts the host to ViasuisseDrawerActivity, so this fragment only works inside
        // that activity.
        m_view.findViewById(R.id.if_btnFaq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p_v) {
                ((ViasuisseDrawerActivity) getActivity()).startFAQActivity();
            }
        });
        return m_view;
    }
}
