// Stand-in for the Android Maps Extensions' Marker (the map renderer is not here): a marker held in
// memory; single markers only, no clustering.
package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class Marker {

    private final GoogleMap map;
    private final MarkerOptions options;

    Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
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

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
