package com.valneZa.viasuisse.network;

import com.squareup.okhttp.OkHttpClient;
import com.valneZa.viasuisse.ViasuisseApplication;

/**
 * Hands out the app's single OkHttpClient from the application component.
 */
public class NetworkClientProvider {

    public static OkHttpClient getOkHttpClient() {
        return ViasuisseApplication.get().getComponent().getOkHttp();
    }
}
