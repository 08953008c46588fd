// Stand-in for the Android Maps Extensions' GoogleMap (the map renderer is not here): holds the
// markers, the camera position and the info-window adapter in memory and draws nothing but an
// opened info window, as the map view's only child.
package pl.mg6.android.maps.extensions;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final ViewGroup view;
    private InfoWindowAdapter infoWindowAdapter;
    private CameraPosition cameraPosition;

    GoogleMap(ViewGroup view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public void clear() {
        markers.clear();
        view.removeAllViews();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    void showInfoWindow(Marker marker) {
        view.removeAllViews();
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window != null) {
            view.addView(window);
        }
    }
}
