/*
 * Shows on one map the entries of whichever screen it is set to: traffic, parking or webcams.
 * handleResume picks the loader from the screen name, load records the screen and clears the
 * loaded flag, and onDataLoaded clears the map and adds one marker per entry.
 */
package com.valneZa.viasuisse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;
import com.valneZa.viasuisse.R;
import com.valneZa.viasuisse.core.ViasuisseConstants;
import com.valneZa.viasuisse.map.WebcamMapBalloonAdapter;
import com.valneZa.viasuisse.vo.TrafficDataVo;
import com.valneZa.viasuisse.vo.TrafficParentDataVo;
import com.valneZa.viasuisse.vo.WebcamDataVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.MapView;

/**
 * The one map of the traffic, parking and webcam screens: loads the entries of the screen it shows
 * and puts them on the map as markers.
 */
public class TrafficMapFragment extends BaseListFragment {

    private String m_screenName;
    /**
     * Cleared by each load; isRefreshData hands it to callers.
     */
    private boolean m_refreshData;
    /**
     * True once a result has reached the map and reset by each load; handleResume skips loading
     * while it is true.
     */
    private boolean m_loaded;
    /**
     * Once true, onDataLoaded drops results, which leaves m_loaded false.
     */
    private boolean m_activityDestroyed;
    private GoogleMap m_map;

    public TrafficMapFragment() {
    }

    public TrafficMapFragment(String p_screenType) {
        m_screenName = p_screenType;
    }

    @Override
    public View onCreateView(LayoutInflater p_inflater, ViewGroup p_container, Bundle p_savedInstanceState) {
        View m_view = p_inflater.inflate(R.layout.traffic_map_layout, p_container, false);
        m_map = ((MapView) m_view.findViewById(R.id.tm_mapView)).getExtendedMap();
        handleResume();
        return m_view;
    }

    public String getScreenName() {
        return m_screenName;
    }

    public boolean isRefreshData() {
        return m_refreshData;
    }

    /**
     * Flags the map to reload when it is shown next; p_screenType is the screen whose list asks.
     */
    public void setRefreshData(String p_screenType, boolean p_refreshData) {
        m_refreshData = p_refreshData;
    }

    /**
     * Stops the pending load; the drawer calls it before it hides the map.
     */
    public void handlePause() {
        handleOnPause();
    }

    /**
     * Loads the screen again when its entries never arrived, as after a load handlePause stopped.
     */
    public void handleResume() {
        // Reloads only when no result has arrived since the last load started, for example after
        // handlePause stopped it.
        if (!m_loaded) {
            if ("Parking_screen".equals(m_screenName)) {
                getParkingData();
            } else if ("Webcam_screen".equals(m_screenName)) {
                getWebcamData();
            } else {
                // A null or unknown screen name falls back to the traffic data.
                getVerkehrData();
            }
        }
    }

    public void getVerkehrData() {
        load("Verkehr_screen", ViasuisseConstants.TRAFFIC_URL, new TypeToken<ArrayList<TrafficParentDataVo>>() {
        }.getType());
    }

    public void getParkingData() {
        load("Parking_screen", ViasuisseConstants.PARKING_URL, new TypeToken<ArrayList<TrafficDataVo>>() {
        }.getType());
    }

    public void getWebcamData() {
        load("Webcam_screen", ViasuisseConstants.WEBCAMS_URL, new TypeToken<ArrayList<WebcamDataVO>>() {
        }.getType());
    }

    private void load(String p_screenType, String p_url, Type p_type) {
        // The screen name is set before loading because onDataLoaded reads it to choose the info
        // window adapter.
        m_screenName = p_screenType;
        m_refreshData = false;
        m_loaded = false;
        loadData(p_url, p_type);
    }

    @Override
    protected void onDataLoaded(Object p_data) {
        if (m_activityDestroyed) {
            return;
        }
        m_loaded = true;
        // Removes every marker of the previous screen before adding the new ones.
        m_map.clear();
        // Only the webcam screen gets the custom info window adapter; null restores the map's
        // default windows.
        m_map.setInfoWindowAdapter("Webcam_screen".equals(m_screenName) ? new WebcamMapBalloonAdapter(null, getActivity()) : null);
        // The marker kind is decided item by item. A traffic section gives one marker per message,
        // a single traffic entry gives one marker, and anything else is treated as a webcam.
        for (Object m_item : (List<?>) p_data) {
            if (m_item instanceof TrafficParentDataVo) {
                for (TrafficDataVo m_data : ((TrafficParentDataVo) m_item).getMessages()) {
                    addMarker(m_data);
                }
            } else if (m_item instanceof TrafficDataVo) {
                addMarker((TrafficDataVo) m_item);
            } else {
                WebcamDataVO m_webcam = (WebcamDataVO) m_item;
                m_map.addMarker(new MarkerOptions().position(new LatLng(m_webcam.getLatitude(), m_webcam.getLongitude()))
                        .title(m_webcam.getName()).snippet(m_webcam.getDescription()));
            }
        }
    }

    private void addMarker(TrafficDataVo p_data) {
        // An entry without a dictionary gets a marker with no snippet.
        m_map.addMarker(new MarkerOptions().position(new LatLng(p_data.getLatitude(), p_data.getLongitude()))
                .title(p_data.getName()).snippet(p_data.getDictionary() == null ? null : p_data.getDictionary().getDescription()));
    }

    /**
     * With true, results that arrive after the activity is gone leave the map alone.
     */
    public void setActivityDestroyed(boolean p_destroyed) {
        m_activityDestroyed = p_destroyed;
    }

    public void changeMappinsLocation(double p_latitude, double p_longitude) {
        // moveCamera recenters at once, without animation, and keeps the current zoom.
        m_map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(p_latitude, p_longitude)));
    }
}
