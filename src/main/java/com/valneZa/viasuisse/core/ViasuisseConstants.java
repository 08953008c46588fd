package com.valneZa.viasuisse.core;

import com.valneZa.viasuisse.BuildConfig;

/**
 * Keys and server addresses of the app.
 */
public class ViasuisseConstants {

    /**
     * Parse application id and client key (placeholders).
     */
    public static final String APP_ID = "YOUR_PARSE_APP_ID";
    public static final String CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";

    public static final String TRAFFIC_URL = "https://www.example-traffic.ch/data/traffic.json";
    public static final String PARKING_URL = "https://www.example-traffic.ch/data/parking.json";
    public static final String WEBCAMS_URL = "https://www.example-traffic.ch/data/webcams.json";
    public static final String RAIL_FEED_URL = "https://www.example-traffic.ch/data/railfeed.json";
    public static final String SEND_REPORT_URL = "https://www.example-traffic.ch/report/send.php";
    public static final String WEMF_URL = "https://wemf.example/wemf/app_android";

    /**
     * System property that points every server of the app at another host, e.g.
     * http://127.0.0.1:8089.
     */
    public static final String SERVER_PROPERTY = "viasuisse.server";

    public static boolean isTCS() {
        return "tcs".equals(BuildConfig.FLAVOR);
    }

    /**
     * Returns the URL with its scheme and host replaced by the SERVER_PROPERTY server when that is
     * set, else the URL as it is.
     */
    public static String getServerUrl(String p_url) {
        String m_server = System.getProperty(SERVER_PROPERTY);
        if (m_server == null || m_server.length() == 0) {
            return p_url;
        }
        return m_server + p_url.replaceFirst("^[a-zA-Z]+://[^/]+", "");
    }
}
