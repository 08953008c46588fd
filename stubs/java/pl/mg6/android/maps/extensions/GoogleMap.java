// Stand-in for the Android Maps Extensions' GoogleMap (the map renderer is not here): holds the
// markers and the info-window adapter in memory and draws nothing.
package pl.mg6.android.maps.extensions;

import android.view.View;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private InfoWindowAdapter infoWindowAdapter;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public void clear() {
        markers.clear();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }
}
