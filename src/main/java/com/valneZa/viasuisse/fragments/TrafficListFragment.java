package com.valneZa.viasuisse.fragments;

import android.view.Menu;

public class TrafficListFragment extends BaseListFragment {

    public static Menu m_menu;

    public void handleOnResume() {
    }

    @Override
    protected void onDataLoaded(Object p_data) {
    }
}
