/*
 * Fetches a JSON configuration over HTTP and records the app as disabled in CommonPreferences when
 * disableApp is "on" in any letter case. The request is sent only while that flag is off. Nothing
 * shown here turns the flag back on, so once it is set no later call fetches again. Failures are
 * printed and leave the flag unchanged.
 */
package com.valneZa.viasuisse.managers.impl;

import android.net.Uri;

import com.google.gson.Gson;
import com.valneZa.viasuisse.core.ViasuisseConstants;
import com.valneZa.viasuisse.managers.RemoteConfigManager;
import com.valneZa.viasuisse.misc.preferences.CommonPreferences;
import com.valneZa.viasuisse.model.RemoteConfigModel;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import javax.inject.Inject;

public class RemoteConfigManagerImpl implements RemoteConfigManager {

    private static final String REMOTE_CONFIG_URL = "https://remote-config.example/traffic-app/config_3.2.json";

    private final OkHttpClient okHttpClient;

    private final Gson gson;

    @Inject
    public RemoteConfigManagerImpl(OkHttpClient okHttpClient,
                                   Gson gson) {
        this.okHttpClient = okHttpClient;
        this.gson = gson;
    }

    @Override
    public void loadRemoteConfig() {
        if (!CommonPreferences.isSrfAppDisabled()) {

            // The constant goes through ViasuisseConstants.getServerUrl first; the Uri builder
            // adds nothing, so the request URL is that result as text.
            Uri.Builder uriBuilder = Uri.parse(ViasuisseConstants.getServerUrl(REMOTE_CONFIG_URL)).buildUpon();
            Request request = new Request.Builder()
                    .url(uriBuilder.toString())
                    .build();

            // enqueue returns at once, and the callbacks run later on an OkHttp worker thread.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    e.printStackTrace();

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Reads the whole body. Parsing runs for any HTTP status, and an unparsable
                    // body or a missing field leaves the flag as it was.
                    String jsonData = response.body().string();

                    try {
                        RemoteConfigModel remoteConfigModel = gson.fromJson(jsonData, RemoteConfigModel.class);
                        if (remoteConfigModel != null && remoteConfigModel.disableApp != null && "on".equalsIgnoreCase(remoteConfigModel.disableApp)) {
                            CommonPreferences.setIsSrfAppDisabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
