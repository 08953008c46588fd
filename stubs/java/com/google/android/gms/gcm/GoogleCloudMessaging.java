// Stand-in for Google Cloud Messaging (Google's push service, not reachable here): register()
// hands out a token that stays the same for one app install, kept in the app's private storage.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final String PREFERENCES = "gcm_stand_in";
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String token = preferences.getString(senderIds[0], null);
            if (token == null) {
                token = "gcm-" + UUID.randomUUID();
                preferences.edit().putString(senderIds[0], token).commit();
            }
            return token;
        }
    }
}
