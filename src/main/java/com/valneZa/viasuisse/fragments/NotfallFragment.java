/*
 * Shows the emergency numbers as a plain list built in code, with one two-line row for each entry
 * that pairs a name with its number.
 */
package com.valneZa.viasuisse.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valneZa.viasuisse.R;

import java.util.ArrayList;

/**
 * The important phone numbers, each name with its number.
 */
public class NotfallFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater p_inflater, ViewGroup p_container, Bundle p_savedInstanceState) {
        String[] m_names = getResources().getStringArray(R.array.notfall_names);
        String[] m_numbers = getResources().getStringArray(R.array.notfall_numbers);
        ArrayList<String> m_rows = new ArrayList<String>();
        // Entry i of notfall_names goes with entry i of notfall_numbers, so the numbers array
        // needs at least as many entries as the names. For example, names [A, B] and numbers [1,
        // 2] give the rows A over 1 and B over 2.
        for (int m_i = 0; m_i < m_names.length; m_i++) {
            m_rows.add(m_names[m_i] + "\n" + m_numbers[m_i]);
        }
        ListView m_lvNumbers = new ListView(getActivity());
        m_lvNumbers.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, m_rows));
        return m_lvNumbers;
    }
}
