package com.valneZa.viasuisse.fragments;

public class ParkingListFragment extends BaseListFragment {

    @Override
    protected void onDataLoaded(Object p_data) {
    }
}
