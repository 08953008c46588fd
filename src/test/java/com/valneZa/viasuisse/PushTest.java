/*
 * Robolectric tests of push registration against TestServer.SERVER, whose tokenLanguage,
 * tokenGroups and tokenSchedules maps show what the server holds for each token. Most tests begin
 * with registered(), which waits until the app's start has stored this install's token, version
 * 130 and a language. Answers arrive on OkHttp threads, so checks wait on conditions through await
 * instead of asserting at once. The tests cover leaving Parse, a first registration, token
 * migration, a language change, the push screen and error handling.
 */
package com.valneZa.viasuisse;

import static com.valneZa.viasuisse.TestServer.SERVER;
import static com.valneZa.viasuisse.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.parse.ParseInstallation;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.Interceptor;
import com.valneZa.viasuisse.activities.LauncherActivity;
import com.valneZa.viasuisse.constants.PushConstants;
import com.valneZa.viasuisse.activities.ViasuisseDrawerActivity;
import com.valneZa.viasuisse.managers.GcmManager;
import com.valneZa.viasuisse.managers.PushManager;
import com.valneZa.viasuisse.misc.preferences.CommonPreferences;
import com.valneZa.viasuisse.misc.preferences.PushPreferences;
import com.valneZa.viasuisse.network.ErrorHandler;
import com.valneZa.viasuisse.network.OnLoadingListener;
import com.valneZa.viasuisse.vo.PushGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static ViasuisseApplication app() {
        return (ViasuisseApplication) RuntimeEnvironment.getApplication();
    }

    /** Waits for the registration of this install's GCM token that the app's start runs; returns the key. */
    private static String registered() throws Exception {
        // Asks for the token again to learn which key the app's start should have saved.
        String token = GoogleCloudMessaging.getInstance(app()).register(PushConstants.GCM_SENDER_ID);
        // All three values must be present: the key, version 130 (the value the migration test
        // also waits for) and a non-empty language, which PushManager writes only after the server
        // answered ok.
        await(() -> token.equals(PushPreferences.getRegistrationKey()) && PushPreferences.getLastRegisteredOnPushAppVersion() == 130
                && !PushPreferences.getPushTokenLanguage().isEmpty());
        return token;
    }

    /** GCM hands out a new token from now on. */
    private static void newGcmToken() {
        // commit writes synchronously, so the next register call sees the cleared state and hands
        // out a different token, as the assertNotEquals checks show.
        app().getSharedPreferences("gcm_stand_in", 0).edit().clear().commit();
    }


    @Test
    public void leavingParseDeletesTheParseTokenOnThePushServer() throws Exception {
        // Lets the start registration settle first so that its requests do not interleave with
        // this test's.
        registered();
        String token = "parse-" + UUID.randomUUID();
        // Seeds the server with the token so that its removal can be observed.
        SERVER.tokenLanguage.put(token, "de");
        // The setter is reached through reflection and setAccessible.
        Method setDeviceToken = ParseInstallation.class.getDeclaredMethod("setDeviceToken", String.class);
        setDeviceToken.setAccessible(true);
        setDeviceToken.invoke(ParseInstallation.getCurrentInstallation(), token);

        app().unSubscribeFromParseIfPossible();
        // Waits for the flag that marks the Parse unsubscribe as done before checking the server.
        await(CommonPreferences::isUnSubscribeFromParse);
        assertFalse(SERVER.tokenLanguage.containsKey(token));
    }

    @Test
    public void aNewInstallSavesItsGcmTokenWithTheDeviceLanguage() throws Exception {
        String key = registered();
        // Robolectric's default locale is English, so both the server and the preference hold
        // "en".
        assertEquals("en", SERVER.tokenLanguage.get(key));
        assertEquals("en", PushPreferences.getPushTokenLanguage());
    }

    @Test
    public void migrationMovesTheGroupsOrStartsOver() throws Exception {
        String k1 = registered();
        // Gives the first key one group so the migration has something to move.
        SERVER.tokenGroups.get(k1).add("A3");
        newGcmToken();
        GcmManager.getInstance().needRegisterAgain(app());
        // The old key is cleared when the migration ends, so waiting for it to be empty waits for
        // the groups to be moved.
        await(() -> PushPreferences.getOldRegistrationKey().isEmpty());
        String k2 = PushPreferences.getRegistrationKey();
        assertNotEquals(k1, k2);
        // Set.of requires exactly A3, so groups must be carried over without extras.
        assertEquals(Set.of("A3"), SERVER.tokenGroups.get(k2));

        // an app update gets a new token while the server has forgotten the old one (-10)
        SERVER.tokenLanguage.remove(k2);
        newGcmToken();
        // 129 sits below the 130 awaited afterwards, so the wait passes only once a new successful
        // save rewrites the version.
        PushPreferences.setLastRegisteredOnPushAppVersion(129);
        GcmManager.getInstance().doGcmRegister(app());
        // Read before waiting, so the test expects doGcmRegister to store the new key before it
        // returns.
        String k3 = PushPreferences.getRegistrationKey();
        await(() -> PushPreferences.getOldRegistrationKey().isEmpty() && PushPreferences.getLastRegisteredOnPushAppVersion() == 130);
        assertTrue(SERVER.tokenLanguage.containsKey(k3));
        assertNotEquals(k2, k3);

        // any other error (a network failure, after a moment) clears the key so the next run starts over
        Interceptor offline = chain -> {
            LockSupport.parkNanos(200_000_000L);
            throw new IOException("offline");
        };
        // Added to the shared push client and removed in finally, so later tests run without the
        // failure even if the wait times out.
        TestApplication.pushClient().interceptors().add(offline);
        try {
            GcmManager.getInstance().needRegisterAgain(app());
            await(() -> PushPreferences.getRegistrationKey().isEmpty());
        } finally {
            TestApplication.pushClient().interceptors().remove(offline);
        }
        // The old key survives the failure, so a later run can still move its groups.
        assertEquals(k3, PushPreferences.getOldRegistrationKey());
    }

    @Test
    public void anotherLanguageResendsTheToken() throws Exception {
        String key = registered();
        // Switching the qualifiers to French and passing the new configuration to the application
        // must resend the same key with "fr".
        RuntimeEnvironment.setQualifiers("fr");
        app().onConfigurationChanged(app().getResources().getConfiguration());
        await(() -> "fr".equals(PushPreferences.getPushTokenLanguage()));
        assertEquals("fr", SERVER.tokenLanguage.get(key));
    }

    @Test
    public void pushScreenSubscribesAndSchedulesGroupsAndShowsErrors() throws Exception {
        String key = registered();
        // Seeds a subscription so the screen must show A2 as checked.
        SERVER.tokenGroups.get(key).add("A2");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViasuisseDrawerActivity drawer = Robolectric.buildActivity(ViasuisseDrawerActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        ListView list = (ListView) drawer.findViewById(R.id.dl_lvDrawerList);
        // Position 4 is the push entry, as AppStartTest's title order shows.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, list.getAdapter().getItemId(4));
        await(() -> drawer.findViewById(R.id.push_llGroups) != null);
        LinearLayout groups = (LinearLayout) drawer.findViewById(R.id.push_llGroups);
        TextView error = (TextView) drawer.findViewById(R.id.push_tvError);
        // Children alternate checkbox and schedule text (indices 0, 1 and 2), so eight children
        // are four groups.
        await(() -> groups.getChildCount() == 8);
        CheckBox a1 = (CheckBox) groups.getChildAt(0);
        CheckBox a2 = (CheckBox) groups.getChildAt(2);
        assertEquals("A1 Genf - St. Margrethen", a1.getText().toString());
        assertFalse(a1.isChecked());
        assertTrue(a2.isChecked());

        a1.performClick();
        // Each click sends the whole set, so the server first holds A1 and A2, then only A1.
        await(() -> SERVER.tokenGroups.get(key).equals(Set.of("A1", "A2")));
        a2.performClick();
        await(() -> SERVER.tokenGroups.get(key).equals(Set.of("A1")));

        TextView schedule = (TextView) groups.getChildAt(1);
        assertEquals("Zeitplan: Immer", schedule.getText().toString());
        schedule.performClick();
        // The second item of the schedule dialog is the morning slot, stored on the server as
        // "morning".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        await(() -> schedule.getText().toString().equals("Zeitplan: Morgens 6-9 Uhr"));
        assertEquals("morning", SERVER.tokenSchedules.get(key).get("A1"));

        // Removing the token from the server makes the next change answer device_not_found, which
        // the screen shows as -10.
        SERVER.tokenLanguage.remove(key);
        a2.performClick();
        await(() -> error.getText().toString().contains("-10"));
    }

    @Test
    public void serverErrorsReachTheListenerAndANullListenerIsSkipped() throws Exception {
        // Callbacks run on OkHttp threads at the same time, so the list must accept concurrent
        // adds.
        List<Object> answers = new CopyOnWriteArrayList<>();
        OnLoadingListener<ArrayList<PushGroup>> listener = new OnLoadingListener<ArrayList<PushGroup>>() {
            @Override
            public void onSuccess(ArrayList<PushGroup> result) {
                answers.add(result);
            }

            @Override
            public void onError(int code, String message) {
                answers.add(code);
            }
        };
        // The empty token should fail with ERROR_REQUEST_FAILED and the unknown one with
        // ERROR_DEVICE_NOT_FOUND; their order is not fixed, so containsAll is used.
        PushManager.getInstance().loadListOfSubscriptions("", listener);
        PushManager.getInstance().loadListOfSubscriptions("unknown-" + UUID.randomUUID(), listener);
        await(() -> answers.size() == 2);
        assertTrue(answers.containsAll(List.of(ErrorHandler.ERROR_REQUEST_FAILED, PushManager.ERROR_DEVICE_NOT_FOUND)));

        String key = registered();
        for (String token : new String[] {key, "", "unknown-" + UUID.randomUUID()}) {
            // A null listener is tried with a success, a failure and a not-found answer.
            PushManager.getInstance().loadListOfSubscriptions(token, null);
        }
        Dispatcher dispatcher = TestApplication.pushClient().getDispatcher();
        // Waits until no call is running or queued, so every callback has finished before the log
        // is checked.
        await(() -> dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount() == 0);
        // Errors are logged under CustomLogHandler, so any NullPointerException thrown by a
        // null-listener path would show up here.
        assertTrue(ShadowLog.getLogsForTag("CustomLogHandler").stream().noneMatch(log -> log.throwable instanceof NullPointerException));
    }
}
