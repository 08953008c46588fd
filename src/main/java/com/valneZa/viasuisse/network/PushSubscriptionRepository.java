/*
 * Sends device-token and push-group requests to a push server as HTTP GETs through a shared OkHttp
 * client. getInstance lazily builds one repository, and its constructor fixes baseUrl once by
 * choosing SRF or TCS and passing the result through ViasuisseConstants.getServerUrl. Each public
 * method appends a script name to baseUrl, adds its query parameters plus version=6, and enqueues
 * the call. The response text goes to callback.onSuccess, while network failures, non-2xx codes
 * and thrown exceptions go to ErrorHandler.handleError with the same callback.
 */
package com.valneZa.viasuisse.network;

import android.content.Context;
import android.net.Uri;

import com.valneZa.viasuisse.ViasuisseApplication;
import com.valneZa.viasuisse.core.ViasuisseConstants;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class PushSubscriptionRepository {

    /**
     * Script names are appended directly after baseUrl, which ends in a slash, so they carry no
     * leading slash.
     */
    private static final String SUBSCRIBE = "push_groups_subscription.php";
    private static final String GET_LIST_OF_SUBSCRIPTIONS = "push_groups_get_list.php";
    private static final String SET_SCHEDULE_FOR_CHANNEL = "push_groups_schedule.php";
    private static final String SAVE_DEVICE_TOKEN = "GCMreceiverManager.php";

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static PushSubscriptionRepository instance;
    private final OkHttpClient client;
    private Context context;

    /**
     * Query parameter names shared by several of the requests below.
     */
    public static final String DEVICE_TOKEN = "deviceToken";
    public static final String VERSION = "version";

    /**
     * Must keep exactly one %s slot. The constructor fills it once with "SRF" or "TCS", e.g.
     * ".../APNS/TCS/www/". PushUnSubscribeRepository sends to it too.
     */
    String baseUrl = "https://push-server.example/APNS/%s/www/";

    private PushSubscriptionRepository() {
        this.client = NetworkClientProvider.getOkHttpClient();
        this.context = ViasuisseApplication.get();

        // The flavor is chosen once per process; because the instance is cached, a later change in
        // isTCS() does not alter baseUrl.
        String param = "SRF";
        if (ViasuisseConstants.isTCS()) {
            param = "TCS";
        }

        baseUrl = ViasuisseConstants.getServerUrl(String.format(baseUrl, param));

    }

    /**
     * Synchronized so that two threads racing on first use cannot each construct a repository.
     */
    public static synchronized PushSubscriptionRepository getInstance() {
        if (instance == null) {
            instance = new PushSubscriptionRepository();
        }
        return instance;
    }

    /**
     * Saves the deviceToken to the server
     *
     * @param deviceToken this is used to identify the device
     * @param language    language sent along with the deviceToken
     * @param callback    callback
     */
    public void saveDeviceToken(final String deviceToken, final String language, final OnLoadingListener<String> callback) {

        // Uri.Builder percent-encodes each appended key and value, so reserved characters in a
        // token or language code are escaped rather than breaking the query.
        Uri.Builder builder = Uri.parse(baseUrl + SAVE_DEVICE_TOKEN).buildUpon();
        builder.appendQueryParameter("bundleId", "com.valneZa.viasuisse");
        builder.appendQueryParameter("language", language);
        builder.appendQueryParameter("token", deviceToken);
        // Every request ends with version=6.
        builder.appendQueryParameter(VERSION, "6");

        Request request = new Request.Builder()
                .url(builder.toString())
                .build();

        // enqueue returns at once; the callback below runs later on an OkHttp worker thread, so
        // OnLoadingListener implementations must switch to the main thread before touching views.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ErrorHandler.handleError(e, callback);
            }

            @Override
            public void onResponse(Response response) throws IOException {

                try {
                    // A non-2xx status closes the body to release the connection, then throws so
                    // that the catch below reports it through the same path as a network failure.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("Unexpected Code Response" + response);
                    }

                    // string() reads the whole body into memory and closes it.
                    String response_String = response.body().string();
                    callback.onSuccess(response_String);
                } catch (Exception e) {
                    ErrorHandler.handleError(e, callback);
                }
            }
        });
    }

    /**
     * Gets user subscription from the server
     *
     * @param deviceToken this is used to identify the device
     * @param callback    callback
     */
    public void getListOfSubscriptions(final String deviceToken, final OnLoadingListener<String> callback) {

        // Only the token and version are sent; the returned list is passed on as raw text without
        // parsing.
        Uri.Builder builder = Uri.parse(baseUrl + GET_LIST_OF_SUBSCRIPTIONS).buildUpon();
        builder.appendQueryParameter(DEVICE_TOKEN, deviceToken);
        builder.appendQueryParameter(VERSION, "6");

        Request request = new Request.Builder()
                .url(builder.toString())
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ErrorHandler.handleError(e, callback);
            }

            @Override
            public void onResponse(Response response) throws IOException {

                try {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("Unexpected Code Response" + response);
                    }

                    String response_String = response.body().string();
                    callback.onSuccess(response_String);
                } catch (Exception e) {
                    ErrorHandler.handleError(e, callback);
                }
            }
        });
    }

    /**
     * Subscribes to a list of channels  (Push group)
     *
     * @param deviceToken    this is used to identify the device
     * @param channelsString list of channel names
     * @param callback       callback
     */
    public void subscribeToPushGroup(final String deviceToken, final List<String> channelsString, final OnLoadingListener<String> callback) {

        Uri.Builder builder = Uri.parse(baseUrl + SUBSCRIBE).buildUpon();
        builder.appendQueryParameter(DEVICE_TOKEN, deviceToken);

        // Adds one repeated group_name[] parameter per channel, in list order; e.g. ["a","b"]
        // yields group_name%5B%5D=a&group_name%5B%5D=b before version=6. An empty list sends no
        // group at all, and a null list throws NullPointerException before any request is made.
        for (String channel : channelsString) {
            builder.appendQueryParameter("group_name[]", channel);
        }

        builder.appendQueryParameter(VERSION, "6");

        Request request = new Request.Builder()
                .url(builder.toString())
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ErrorHandler.handleError(e, callback);
            }

            @Override
            public void onResponse(Response response) throws IOException {

                try {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("Unexpected Code Response" + response);
                    }
                    String response_String = response.body().string();
                    callback.onSuccess(response_String);
                } catch (Exception e) {
                    ErrorHandler.handleError(e, callback);
                }
            }
        });
    }

    /**
     * Sets schedule for a Push group
     *
     * @param deviceToken   this is used to identify the device
     * @param pushGroupName name of the push group
     * @param schedule      schedule string
     * @param callback      callback
     */
    public void setPushSchedule(final String deviceToken, final String pushGroupName, final String schedule, final OnLoadingListener<String> callback) {

        Uri.Builder builder = Uri.parse(baseUrl + SET_SCHEDULE_FOR_CHANNEL).buildUpon();
        builder.appendQueryParameter(DEVICE_TOKEN, deviceToken);
        // Unlike subscribeToPushGroup, one group is sent under group_name without brackets, and
        // schedule is passed through exactly as given.
        builder.appendQueryParameter("group_name", pushGroupName);
        builder.appendQueryParameter("schedule", schedule);
        builder.appendQueryParameter(VERSION, "6");

        Request request = new Request.Builder()
                .url(builder.toString())
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ErrorHandler.handleError(e, callback);
            }

            @Override
            public void onResponse(Response response) throws IOException {

                try {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("Unexpected Code Response" + response);
                    }

                    String response_String = response.body().string();
                    callback.onSuccess(response_String);
                } catch (Exception e) {
                    ErrorHandler.handleError(e, callback);
                }
            }
        });
    }
}
