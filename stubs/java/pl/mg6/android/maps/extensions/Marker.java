// Stand-in for the Android Maps Extensions' Marker (the map renderer is not here): a marker held in
// memory; single markers only, no clustering.
package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class Marker {

    private final MarkerOptions options;

    Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public boolean isCluster() {
        return false;
    }
}
