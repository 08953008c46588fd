/*
 * Robolectric tests that drive the app screen by screen, checking each outcome against the shared
 * TestServer stub and the shadowed dialogs. Every test boots the app through start(), which hands
 * the intent started by LauncherActivity to ViasuisseDrawerActivity, just as a real launch does.
 * Tests then tap drawer rows, click views and check action bar titles, fragments looked up by
 * their class name, dialogs found by message, and requests recorded by the stub. All tests share
 * one stub server, so a test that changes its served config restores it in a finally block before
 * the next test can read it.
 */
package com.valneZa.viasuisse;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.google.analytics.tracking.android.EasyTracker;
import com.valneZa.viasuisse.activities.FAQActivity;
import com.valneZa.viasuisse.activities.LauncherActivity;
import com.valneZa.viasuisse.activities.ViasuisseDrawerActivity;
import com.valneZa.viasuisse.dialogs.DialogHelperImpl;
import com.valneZa.viasuisse.fragments.InformationFragment;
import com.valneZa.viasuisse.fragments.NotfallFragment;
import com.valneZa.viasuisse.fragments.PushServicesFragment;
import com.valneZa.viasuisse.fragments.TrafficFeedFragment;
import com.valneZa.viasuisse.managers.TokenManager;
import com.valneZa.viasuisse.misc.preferences.CommonPreferences;
import com.valneZa.viasuisse.vo.TrafficDataVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The Robolectric application for this test; dialog texts and titles are resolved through it
     * so the checks follow the active locale qualifier.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Dialog messages carry this text in place of "$link$", and their positive buttons are
     * expected to start an activity whose data string is exactly this text.
     */
    private final String link = app.getString(R.string.turn_off_app_link);

    /**
     * setup() runs the launcher through create, start and resume so that it starts its next
     * activity. That intent is replayed into the drawer activity. The controller is returned
     * rather than the activity so tests can pause and resume it later.
     */
    private static ActivityController<ViasuisseDrawerActivity> start() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        return Robolectric.buildActivity(ViasuisseDrawerActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
    }

    private static void tap(ViasuisseDrawerActivity d, int pos) {
        ListView list = (ListView) d.findViewById(R.id.dl_lvDrawerList);
        // Builds a fresh row view from the adapter and passes pos as both position and id. The
        // looper is then idled so any fragment transaction posted by the click has run before the
        // caller checks the screen.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs 60 frames of 16 ms, about 960 ms of main looper time. DrawerLayout.computeScroll
     * advances the drawer's settle animation one step per frame, so open and close finish before
     * isDrawerOpen or isDrawerVisible is checked.
     */
    private static void settle(DrawerLayout dl) {
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            dl.computeScroll();
        }
    }

    private static String title(ViasuisseDrawerActivity d) {
        return d.getSupportActionBar().getTitle().toString();
    }

    /** The last shown AlertDialog with this message, or null. */
    private static AlertDialog shown(String msg) {
        AlertDialog found = null;
        // Walks every dialog shown so far and keeps the last match, so a dialog shown several
        // times returns its newest instance. String.valueOf turns a null message into "null"
        // rather than throwing.
        for (Dialog x : ShadowDialog.getShownDialogs()) {
            if (x instanceof AlertDialog && msg.equals(String.valueOf(shadowOf((AlertDialog) x).getMessage()))) {
                found = (AlertDialog) x;
            }
        }
        return found;
    }

    private static Fragment fragment(ViasuisseDrawerActivity d, Class<?> type) {
        // Relies on the activity adding each screen fragment under its class's simple name as the
        // tag; null means the fragment is not in the manager.
        return d.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    private void offline() {
        // Marks every network as disconnected through its shadow. The state lasts for the rest of
        // the test, so any later start or send sees no connection.
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    private static void config(String method, String body) throws Exception {
        // Addresses the stub's config resource directly. The method selects what the stub does
        // with it: PUT with a JSON body, or DELETE with no body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestServer.SERVER.port()
                + "/traffic-app/config_3.2.json").openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        // Reading the response code makes the request actually go out and waits for the reply; the
        // reply content is not used.
        c.getResponseCode();
    }

    /**
     * The tall screen qualifier lets the drawer list lay out every row as a child, which
     * list.getChildAt(pos) needs.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void everyDrawerEntryOpensItsScreenAndClosesTheDrawer() {
        ViasuisseDrawerActivity d = start().get();
        DrawerLayout dl = (DrawerLayout) d.findViewById(R.id.dl_dlMainLayout);
        ListView list = (ListView) d.findViewById(R.id.dl_lvDrawerList);
        // Index i is checked at drawer position min(i, 8). Index 0 (Traffic) is skipped because
        // the app already starts there. The last Info entry taps position 8 a second time.
        int[] titles = {R.string.Traffic, R.string.Parking, R.string.Cams, R.string.TrafficReporter, R.string.Push,
                R.string.ImportantNumber, R.string.SBB, R.string.Settings, R.string.Info, R.string.Info};
        for (int i = 1; i < titles.length; i++) {
            int pos = Math.min(i, 8);
            dl.openDrawer(list);
            settle(dl);
            assertTrue(dl.isDrawerOpen(list));
            // Captured before each tap. On the last pass it holds the fragment that the previous
            // pass opened, so assertSame proves that re-tapping the current entry keeps that
            // fragment.
            Fragment before = fragment(d, InformationFragment.class);
            tap(d, pos);
            settle(dl);
            assertEquals(app.getString(titles[i]), title(d));
            // The center top layout is shown only for the first three entries. For example, pos 1
            // (Parking) expects VISIBLE and pos 3 expects GONE.
            assertEquals(pos < 3 ? View.VISIBLE : View.GONE, d.findViewById(R.id.jdllCenterTopLayout).getVisibility());
            assertTrue(list.getChildAt(pos).isActivated());
            assertFalse(dl.isDrawerVisible(list));
            if (i == 9) {
                assertSame(before, fragment(d, InformationFragment.class));
            }
        }
    }

    @Test
    public void reportIsSentWithTheAuthorizationHeader() throws Exception {
        ViasuisseDrawerActivity d = start().get();
        // Position 3 opens the traffic reporter screen.
        tap(d, 3);
        // The report count before sending, so reports.get(n) picks this test's report no matter
        // what earlier tests sent.
        int n = TestServer.SERVER.reports.size();
        ((EditText) d.findViewById(R.id.sr_etReport)).setText("Stau A1 Bern");
        d.findViewById(R.id.sr_btnSend).performClick();
        TextView status = (TextView) d.findViewById(R.id.sr_tvStatus);
        // Sending finishes off the main thread; await keeps idling the looper until the status
        // text is filled, for up to ten seconds.
        TestServer.await(() -> status.length() > 0);
        assertEquals(app.getString(R.string.ReportSent), status.getText().toString());
        // The stub records each report as a pair: the Authorization header, then the request body.
        String[] report = TestServer.SERVER.reports.get(n);
        assertEquals(TokenManager.getInstance().getAutorizationHeader(), report[0]);
        assertEquals("Stau A1 Bern", report[1]);

        offline();
        // Cleared so the await below waits for the new status text and does not match the earlier
        // one.
        status.setText("");
        d.findViewById(R.id.sr_btnSend).performClick();
        TestServer.await(() -> status.length() > 0);
        assertEquals(app.getString(R.string.NoNetworkTitle), status.getText().toString());
        // Only the first send reached the stub; the offline send only changed the status text.
        assertEquals(n + 1, TestServer.SERVER.reports.size());
    }

    @Test
    public void feedNumbersSettingsAndInfoShowTheirContent() throws Exception {
        ViasuisseDrawerActivity d = start().get();
        tap(d, 6);
        // The feed fragment's root view is the ListView itself, and its adapter is set only once
        // the feed has loaded, hence the wait.
        ListView feed = (ListView) fragment(d, TrafficFeedFragment.class).getView();
        TestServer.await(() -> feed.getAdapter() != null);
        assertEquals(3, feed.getAdapter().getCount());
        assertEquals("Bern - Thun", ((TrafficDataVo) feed.getAdapter().getItem(0)).getName());

        tap(d, 5);
        ListView numbers = (ListView) fragment(d, NotfallFragment.class).getView();
        assertEquals(6, numbers.getAdapter().getCount());
        assertEquals("Polizei\n117", numbers.getAdapter().getItem(0));

        tap(d, 7);
        // With no saved choice, the settings screen has the traffic start screen selected and the
        // error line hidden.
        assertTrue(((RadioButton) d.findViewById(R.id.st_rbTraffic)).isChecked());
        assertEquals(View.GONE, d.findViewById(R.id.st_tvError).getVisibility());

        tap(d, 8);
        assertEquals("VS, Version 3.3.3", ((TextView) d.findViewById(R.id.if_tvVersion)).getText().toString());
    }

    @Test
    public void backGoesToTheTrafficMapThenFinishes() {
        ViasuisseDrawerActivity d = start().get();
        // Baseline count, so the final check proves that the back presses showed no new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(d, 5);
        // Back from the numbers screen returns to the traffic map and removes that fragment
        // instead of finishing the activity.
        d.onBackPressed();
        idle();
        assertEquals(app.getString(R.string.Traffic), title(d));
        assertEquals(View.VISIBLE, d.findViewById(R.id.jdllCenterTopLayout).getVisibility());
        assertNull(fragment(d, NotfallFragment.class));
        assertFalse(d.getVerkehrKarteFragment().isHidden());
        // Switches traffic to its list tab. The next back press only switches back to the map tab,
        // with the left button selected. Only the back press after that finishes the activity.
        d.findViewById(R.id.cc_btnRight).performClick();
        idle();
        d.onBackPressed();
        idle();
        assertFalse(d.isFinishing());
        assertTrue(d.findViewById(R.id.cc_btnLeft).isSelected());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        d.onBackPressed();
        assertTrue(d.isFinishing());
    }

    @Test
    public void remoteKillSwitchTurnsTheUpcomingDialogIntoTheDisabledOne() throws Exception {
        ViasuisseDrawerActivity d = start().get();
        // At start the app shows the upcoming-shutdown dialog. Its positive button opens the link
        // and dismisses the dialog, and it also offers a negative button.
        AlertDialog upcoming = shown(app.getString(R.string.AppUpcomingDisableText).replace("$link$", link));
        assertEquals(View.VISIBLE, upcoming.getButton(BUTTON_NEGATIVE).getVisibility());
        upcoming.getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(link, shadowOf(d).getNextStartedActivity().getDataString());
        assertFalse(upcoming.isShowing());

        // The stub now serves the kill switch. A fresh start fetches the config and stores the
        // flag. DELETE in finally restores the default config even if the wait times out, because
        // later tests use the same server.
        config("PUT", "{\"disableApp\":\"on\"}");
        try {
            start();
            TestServer.await(() -> CommonPreferences.isSrfAppDisabled());
        } finally {
            config("DELETE", null);
        }
        // A third start reads the stored flag and shows the disabled dialog instead. It has no
        // negative button and stays showing after its positive button opens the link.
        ViasuisseDrawerActivity d2 = start().get();
        AlertDialog disabled = shown(app.getString(R.string.AppDisabledText).replace("$link$", link));
        assertEquals(View.GONE, disabled.getButton(BUTTON_NEGATIVE).getVisibility());
        disabled.getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(link, shadowOf(d2).getNextStartedActivity().getDataString());
        assertTrue(disabled.isShowing());
    }

    @Test
    @Config(qualifiers = "it")
    public void italianTurnedOffDialogOpensTheStore() {
        ViasuisseDrawerActivity d = start().get();
        AlertDialog dialog = shown(app.getString(R.string.AppUpcomingDisableText).replace("$link$", link));
        assertEquals("Novità", shadowOf(dialog).getTitle().toString());
        dialog.getButton(BUTTON_POSITIVE).performClick();
        // Under the Italian qualifier the positive button opens this store URL instead of the
        // default link.
        assertEquals("market://details?id=ch.rsi.mobile.rsi_ch&hl=it", shadowOf(d).getNextStartedActivity().getDataString());
    }

    @Test
    public void yesNoDialogAnswersOnceAndTreatsCancelAsNo() {
        DialogHelperImpl helper = new DialogHelperImpl(start().get());
        int[] answers = new int[3];
        // answers counts yes clicks in [0], no callbacks with BUTTON_NEGATIVE in [1], and no
        // callbacks with any other button in [2].
        DialogInterface.OnClickListener yes = (x, w) -> answers[0]++;
        DialogInterface.OnClickListener no = (x, w) -> answers[w == BUTTON_NEGATIVE ? 1 : 2]++;
        helper.showYesNoAlertDialog("Titel", "Frage?", yes, no);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second request while the first dialog is still showing opens nothing new, and the
        // first dialog keeps its title.
        helper.showYesNoAlertDialog("Andere", "Frage?", yes, no);
        assertSame(first, ShadowDialog.getLatestDialog());
        assertEquals("Titel", shadowOf(first).getTitle().toString());
        first.getButton(BUTTON_POSITIVE).performClick();
        idle();
        helper.showYesNoAlertDialog("Titel", "Frage?", yes, no);
        // Cancelling is expected to call the no listener with BUTTON_NEGATIVE, which increments
        // answers[1].
        ShadowDialog.getLatestDialog().cancel();
        idle();
        helper.showYesNoAlertDialog("Titel", "Frage?", yes, no);
        // Dismissing through the helper calls neither listener. So [1, 1, 0] means one yes, one
        // cancel counted as no, and no other callbacks.
        helper.dismissYesNoAlertDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[1, 1, 0]", Arrays.toString(answers));
    }

    @Test
    public void firstLaunchInvitesToPushServicesOnce() {
        ActivityController<ViasuisseDrawerActivity> c = start();
        AlertDialog invite = shown(app.getString(R.string.PushFlowMessage));
        invite.getButton(BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the invitation opens the push services screen.
        assertEquals(app.getString(R.string.Push), title(c.get()));
        assertNotNull(fragment(c.get(), PushServicesFragment.class));
        // Neither resuming nor a fresh start shows the invitation again: the last dialog with that
        // message is still the first instance.
        c.pause().resume();
        start();
        assertSame(invite, shown(app.getString(R.string.PushFlowMessage)));
    }

    @Test
    public void offlineStartShowsTheNoNetworkDialogThatFinishes() {
        offline();
        ViasuisseDrawerActivity d = start().get();
        AlertDialog dialog = shown(app.getString(R.string.NoNetworkTitle));
        // The no-network dialog cannot be cancelled. The push invitation still appears above it on
        // a first launch, and answering that invitation does not finish the activity.
        assertFalse(shadowOf(dialog).isCancelable());
        shown(app.getString(R.string.PushFlowMessage)).getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(d.isFinishing());
        dialog.getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(d.isFinishing());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void settingsApplyOnResumeAndChooseTheNextStart() {
        ActivityController<ViasuisseDrawerActivity> c = start();
        ViasuisseDrawerActivity d = c.get();
        tap(d, 7);
        d.findViewById(R.id.st_cbKeepScreenOn).performClick();
        c.pause().resume();
        // The keep-screen-on choice takes effect on resume, as a window flag.
        assertTrue((d.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Choosing Parking and its list tab decides the next start: a new drawer activity opens on
        // the parking list, with drawer row 1 activated.
        d.findViewById(R.id.st_rbParking).performClick();
        d.findViewById(R.id.st_rbList).performClick();

        ViasuisseDrawerActivity next = start().get();
        assertEquals(app.getString(R.string.Parking), title(next));
        assertTrue(next.getParkingListFragment().isAdded());
        ListView list = (ListView) next.findViewById(R.id.dl_lvDrawerList);
        assertTrue(list.getChildAt(1).isActivated());

        // Opening settings with an error code shows the code in the formatted error text; the
        // keep-screen-on choice made earlier is still checked.
        d.startSettingFragment(42);
        idle();
        assertEquals(app.getString(R.string.Settings), title(d));
        assertEquals(app.getString(R.string.SettingErrorCode, 42), ((TextView) d.findViewById(R.id.st_tvError)).getText().toString());
        assertTrue(((CheckBox) d.findViewById(R.id.st_cbKeepScreenOn)).isChecked());
    }

    @Test
    public void infoOpensTheFaq() {
        ViasuisseDrawerActivity d = start().get();
        tap(d, 8);
        d.findViewById(R.id.if_btnFaq).performClick();
        // The FAQ button starts an activity whose intent is replayed here to build the FAQ screen.
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.FAQText), ((TextView) faq.findViewById(R.id.faq_tvText)).getText().toString());
    }

    @Test
    public void screenChangesAndResumesReachTheStatistics() throws Exception {
        List<String> ga = EasyTracker.getTracker().sentViews;
        int hits = TestServer.SERVER.wemfHits.size();
        // Both recorders are cleared and the stub's hit count is noted, so the checks count only
        // this test's start, taps and resumes.
        comScore.views.clear();
        ga.clear();
        ActivityController<ViasuisseDrawerActivity> c = start();
        assertEquals("[Verkehr]", ga.toString());
        tap(c.get(), 1);
        c.pause().resume();
        tap(c.get(), 4);
        c.pause().resume();
        // The expected lists allow three screen views from these five steps, the last of them
        // named Parking.
        assertEquals("[Verkehr, Parking, Parking]", ga.toString());
        assertEquals(3, comScore.views.size());
        assertEquals("Parking", comScore.views.get(2).get("name"));
        // The stub's count of WEMF hits grows asynchronously, so the test waits for at least three
        // new hits instead of asserting immediately.
        TestServer.await(() -> TestServer.SERVER.wemfHits.size() >= hits + 3);
    }
}
