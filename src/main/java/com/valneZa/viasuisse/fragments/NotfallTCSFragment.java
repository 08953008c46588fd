package com.valneZa.viasuisse.fragments;

/**
 * The important numbers in the TCS flavor: the same list.
 */
public class NotfallTCSFragment extends NotfallFragment {
}
