package com.valneZa.viasuisse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.valneZa.viasuisse.adapter.CategoryDetailListBaseAdapter;
import com.valneZa.viasuisse.core.ViasuisseConstants;
import com.valneZa.viasuisse.vo.TrafficDataVo;

import java.util.ArrayList;

/**
 * The car parks with their free places, as a list.
 */
public class ParkingListFragment extends BaseListFragment {

    private ListView m_listView;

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
        loadData(ViasuisseConstants.PARKING_URL, new TypeToken<ArrayList<TrafficDataVo>>() {
        }.getType());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object p_data) {
        m_listView.setAdapter(new CategoryDetailListBaseAdapter(getActivity(), (ArrayList<TrafficDataVo>) p_data));
    }
}
