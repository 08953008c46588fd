/*
 * Wraps the push repository's calls and turns each raw answer string into a typed result or an
 * error code for the caller's listener. Every call is given a ResultListener: its onSuccess sends
 * JSON objects whose result is not "ok" to onError, and passes all other bodies to the subclass's
 * onResult. A successful saveDeviceToken keeps the token in savedDeviceToken and records the
 * language and app version in PushPreferences. reSubscribeToPushGroupsForOldDeviceToken reads that
 * field, so it relies on a save having succeeded earlier in the same process.
 */
package com.valneZa.viasuisse.managers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valneZa.viasuisse.BuildConfig;
import com.valneZa.viasuisse.misc.preferences.PushPreferences;
import com.valneZa.viasuisse.network.ErrorHandler;
import com.valneZa.viasuisse.network.OnLoadingListener;
import com.valneZa.viasuisse.network.PushSubscriptionRepository;
import com.valneZa.viasuisse.vo.PushError;
import com.valneZa.viasuisse.vo.PushGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the push server's answers into results: the groups of a token, and "ok" or an error for a
 * change. Listeners are called on OkHttp's threads.
 */
public class PushManager {

    /**
     * The server does not know the device token.
     */
    public static final int ERROR_DEVICE_NOT_FOUND = -10;

    /**
     * Created lazily by getInstance, which is synchronized so that two threads cannot each build
     * their own manager.
     */
    private static PushManager instance;

    private final PushSubscriptionRepository repository = PushSubscriptionRepository.getInstance();
    private final Gson gson = new Gson();

    /**
     * The token last saved on the server.
     */
    private String savedDeviceToken;

    /**
     * Unlike OnLoadingListener, failure carries no code or message, so callers cannot tell a
     * server error answer from a network failure.
     */
    public interface SendingTokenToServerListener {

        void onSuccess();

        void onFailure();
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Lists the push groups with the token's subscriptions; the listener may be null.
     */
    public void loadListOfSubscriptions(String deviceToken, final OnLoadingListener<ArrayList<PushGroup>> listener) {
        // The listener is also the error target, so transport errors and error objects reach it;
        // onResult checks it for null itself.
        repository.getListOfSubscriptions(deviceToken, new ResultListener(listener) {
            @Override
            void onResult(String json) {
                if (listener != null) {
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                    // PushGroup objects and not a list of maps.
                    listener.onSuccess(gson.<ArrayList<PushGroup>>fromJson(json, new TypeToken<ArrayList<PushGroup>>() {}.getType()));
                }
            }
        });
    }

    /**
     * Saves the token with the language; the language is stored once the server took it.
     */
    public void saveDeviceToken(String deviceToken, String language) {
        saveDeviceToken(deviceToken, language, null);
    }

    public void saveDeviceToken(String deviceToken, SendingTokenToServerListener listener) {
        // Uses the language that LanguageManager reports right now, so calling this again after
        // the language changes sends the new one.
        saveDeviceToken(deviceToken, LanguageManager.getInstance().getCurrentLanguage(), listener);
    }

    private void saveDeviceToken(final String deviceToken, final String language, final SendingTokenToServerListener listener) {
        // A null error target is passed because this path reports failure through
        // SendingTokenToServerListener in the onError override below.
        repository.saveDeviceToken(deviceToken, language, new ResultListener(null) {
            @Override
            void onResult(String json) {
                // These values are stored only after the answer passed ResultListener's check, so
                // a rejected or failed save leaves the preferences and savedDeviceToken as they
                // were.
                savedDeviceToken = deviceToken;
                PushPreferences.setPushTokenLanguage(language);
                PushPreferences.setLastRegisteredOnPushAppVersion(BuildConfig.VERSION_CODE);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            // Overriding onError also catches server error objects, because
            // ResultListener.onSuccess calls onError through dynamic dispatch; for example
            // {"result":"device_not_found"} ends here as onFailure.
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * Subscribes the token last saved to the groups that the old registration key is subscribed to.
     */
    public void reSubscribeToPushGroupsForOldDeviceToken(final OnLoadingListener<String> listener) {
        // An old key that was never stored reads as an empty string, so the request is then sent
        // with an empty token.
        loadListOfSubscriptions(PushPreferences.getOldRegistrationKey(), new OnLoadingListener<ArrayList<PushGroup>>() {
            @Override
            public void onSuccess(ArrayList<PushGroup> result) {
                ArrayList<String> groupNames = new ArrayList<String>();
                // Only subscribed groups are kept; if none are subscribed, an empty list is passed
                // on to subscribeToPushGroups.
                for (PushGroup group : result) {
                    if (group.subscribed) {
                        groupNames.add(group.name);
                    }
                }
                // savedDeviceToken is null until a saveDeviceToken call has succeeded in this
                // process.
                subscribeToPushGroups(savedDeviceToken, groupNames, listener);
            }

            @Override
            public void onError(int code, String message) {
                // Loading errors are passed on with their code and message unchanged.
                listener.onError(code, message);
            }
        });
    }

    /**
     * Makes the given groups the token's whole subscription.
     */
    public void subscribeToPushGroups(String deviceToken, List<String> groupNames, OnLoadingListener<String> listener) {
        // OkListener hands the raw answer to the listener once it is not an error object.
        repository.subscribeToPushGroup(deviceToken, groupNames, new OkListener(listener));
    }

    /**
     * Same answer handling as subscribeToPushGroups: an error object becomes onError, anything
     * else reaches the listener as the raw string.
     */
    public void setPushSchedule(String deviceToken, String groupName, String schedule, OnLoadingListener<String> listener) {
        repository.setPushSchedule(deviceToken, groupName, schedule, new OkListener(listener));
    }

    /**
     * Passes an answer on when it is not an error object; "device_not_found" becomes
     * ERROR_DEVICE_NOT_FOUND, any other error ERROR_REQUEST_FAILED.
     */
    private abstract class ResultListener implements OnLoadingListener<String> {

        /**
         * Only onError is ever called on it, so its result type does not matter; null makes errors
         * disappear silently.
         */
        private final OnLoadingListener<?> errorListener;

        ResultListener(OnLoadingListener<?> errorListener) {
            this.errorListener = errorListener;
        }

        abstract void onResult(String json);

        @Override
        public void onSuccess(String json) {
            // Only bodies that start with "{" once trimmed are parsed, so a JSON array such as the
            // group list skips parsing and goes straight to onResult.
            PushError error = json.trim().startsWith("{") ? gson.fromJson(json, PushError.class) : null;
            // {"result":"ok"} goes to onResult; {"result":"device_not_found"} gives onError(-10,
            // "device_not_found"); an object without result gives onError(-1, null), because
            // "ok".equals(null) is false.
            if (error != null && !"ok".equals(error.result)) {
                onError("device_not_found".equals(error.result) ? ERROR_DEVICE_NOT_FOUND : ErrorHandler.ERROR_REQUEST_FAILED, error.result);
            } else {
                onResult(json);
            }
        }

        @Override
        public void onError(int code, String message) {
            // With a null error target the error is dropped.
            if (errorListener != null) {
                errorListener.onError(code, message);
            }
        }
    }

    /**
     * For calls whose success answer is a plain string: the string goes to the listener unparsed.
     */
    private class OkListener extends ResultListener {

        private final OnLoadingListener<String> listener;

        OkListener(OnLoadingListener<String> listener) {
            // The same listener receives errors through the base class and results through
            // onResult.
            super(listener);
            this.listener = listener;
        }

        @Override
        void onResult(String json) {
            if (listener != null) {
                listener.onSuccess(json);
            }
        }
    }
}
