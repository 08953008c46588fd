// Stand-in for Google Analytics v2's Tracker (an analytics service, not reachable here): records
// the screen views it is sent.
package com.google.analytics.tracking.android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {

    public final List<String> sentViews = new CopyOnWriteArrayList<String>();

    public void sendView(String appScreen) {
        sentViews.add(appScreen);
    }
}
