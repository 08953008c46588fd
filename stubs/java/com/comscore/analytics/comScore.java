// Stand-in for comScore's analytics (an analytics service, not reachable here): records the
// labels it is set and the views it is sent.
package com.comscore.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class comScore {

    public static final Map<String, String> labels = new ConcurrentHashMap<String, String>();
    public static final List<Map<String, String>> views = new CopyOnWriteArrayList<Map<String, String>>();

    public static void setAppContext(Context context) {
    }

    public static void setCustomerC2(String customerC2) {
        labels.put("c2", customerC2);
    }

    public static void setLabel(String name, String value) {
        labels.put(name, value);
    }

    public static void view(HashMap<String, String> viewLabels) {
        views.add(new HashMap<String, String>(viewLabels));
    }
}
