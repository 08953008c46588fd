package com.valneZa.viasuisse.fragments;

public class WebcamsListFragment extends BaseListFragment {
}
