package com.valneZa.viasuisse.fragments;

import android.support.v4.app.Fragment;

/**
 * Base of the list fragments that share a screen with the map.
 */
public abstract class BaseListFragment extends Fragment {

    public void handleOnPause() {
    }
}
