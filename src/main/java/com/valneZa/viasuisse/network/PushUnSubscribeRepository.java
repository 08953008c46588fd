/*
 * Sends a GET request to push_unsubscribe.php on the same base URL as PushSubscriptionRepository,
 * with the token, the app id and version "6" as query parameters. The request runs through the
 * shared OkHttpClient, and the body is parsed as a PushError. Network failures, non-success
 * statuses and unreadable bodies all go to ErrorHandler, which logs them and reports
 * ERROR_REQUEST_FAILED.
 */
package com.valneZa.viasuisse.network;

import android.net.Uri;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.valneZa.viasuisse.vo.PushError;

import java.io.IOException;

/**
 * Deletes a device token, with its groups, on the push server.
 */
public class PushUnSubscribeRepository {

    private static final String UNSUBSCRIBE = "push_unsubscribe.php";
    private static PushUnSubscribeRepository instance;

    public static synchronized PushUnSubscribeRepository getInstance() {
        if (instance == null) {
            instance = new PushUnSubscribeRepository();
        }
        return instance;
    }

    /**
     * The server's answer is passed on as it is; the listener is called on OkHttp's threads.
     */
    public void deleteToken(String deviceToken, String appId, final OnLoadingListener<PushError> callback) {
        // The base URL comes from the subscription repository, so subscribing and deleting use the
        // same server.
        Uri.Builder builder = Uri.parse(PushSubscriptionRepository.getInstance().baseUrl + UNSUBSCRIBE).buildUpon();
        // appendQueryParameter URL-encodes each value, so tokens with special characters arrive
        // intact.
        builder.appendQueryParameter(PushSubscriptionRepository.DEVICE_TOKEN, deviceToken);
        builder.appendQueryParameter("appId", appId);
        builder.appendQueryParameter(PushSubscriptionRepository.VERSION, "6");

        Request request = new Request.Builder().url(builder.toString()).build();
        // enqueue returns at once; the callbacks below run on OkHttp's threads.
        NetworkClientProvider.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ErrorHandler.handleError(e, callback);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        // The body is closed before throwing so that the connection is released;
                        // the IOException is caught below and reported like a network failure.
                        response.body().close();
                        throw new IOException("Unexpected Code Response" + response);
                    }
                    // A malformed body makes Gson throw, and that exception is caught below as
                    // well.
                    callback.onSuccess(new Gson().fromJson(response.body().string(), PushError.class));
                } catch (Exception e) {
                    // Catching Exception rather than IOException also routes parse errors to
                    // ErrorHandler.
                    ErrorHandler.handleError(e, callback);
                }
            }
        });
    }
}
