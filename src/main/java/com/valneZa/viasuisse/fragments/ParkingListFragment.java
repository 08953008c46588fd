package com.valneZa.viasuisse.fragments;

public class ParkingListFragment extends BaseListFragment {
}
