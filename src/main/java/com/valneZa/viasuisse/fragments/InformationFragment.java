package com.valneZa.viasuisse.fragments;

import android.support.v4.app.Fragment;

public class InformationFragment extends Fragment {
}
