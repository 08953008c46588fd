package com.valneZa.viasuisse.fragments;

public class WebcamsListFragment extends BaseListFragment {

    @Override
    protected void onDataLoaded(Object p_data) {
    }
}
