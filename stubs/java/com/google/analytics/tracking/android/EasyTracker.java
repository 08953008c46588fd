// Stand-in for Google Analytics v2's EasyTracker (an analytics service, not reachable here): hands
// out one Tracker that records what it is sent.
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {

    private static final EasyTracker INSTANCE = new EasyTracker();
    private static final Tracker TRACKER = new Tracker();

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    public static Tracker getTracker() {
        return TRACKER;
    }

    public void setContext(Context context) {
    }
}
