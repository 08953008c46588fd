/*
 * Shows one fixed advice text in a padded TextView created in code, with no layout file.
 */
package com.valneZa.viasuisse.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valneZa.viasuisse.R;

/**
 * The TCS personal advice text (TCS flavor only).
 */
public class PersonalAdviceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater p_inflater, ViewGroup p_container, Bundle p_savedInstanceState) {
        TextView m_tvAdvice = new TextView(getActivity());
        // setPadding takes pixels, so the 24 on each side is not scaled by screen density.
        m_tvAdvice.setPadding(24, 24, 24, 24);
        m_tvAdvice.setText(R.string.TCS_PersonalAdviceText);
        return m_tvAdvice;
    }
}
