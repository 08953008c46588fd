// Stand-in for Google Maps' CameraUpdateFactory (the map renderer is not here): builds camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(new CameraPosition(latLng));
    }
}
