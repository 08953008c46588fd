package com.valneZa.viasuisse.fragments;

import android.support.v4.app.Fragment;

public class TrafficMapFragment extends Fragment {

    private String m_screenName;
    private boolean m_refreshData;

    public TrafficMapFragment() {
    }

    public TrafficMapFragment(String p_screenType) {
        m_screenName = p_screenType;
    }

    public String getScreenName() {
        return m_screenName;
    }

    public boolean isRefreshData() {
        return m_refreshData;
    }

    public void setRefreshData(String p_screenType, boolean p_refreshData) {
        m_refreshData = p_refreshData;
    }

    public void handlePause() {
    }

    public void handleResume() {
    }

    public void getVerkehrData() {
        m_screenName = "Verkehr_screen";
    }

    public void getParkingData() {
        m_screenName = "Parking_screen";
    }

    public void getWebcamData() {
        m_screenName = "Webcam_screen";
    }

    public void setActivityDestroyed(boolean p_destroyed) {
    }

    public void changeMappinsLocation(double p_latitude, double p_longitude) {
    }
}
