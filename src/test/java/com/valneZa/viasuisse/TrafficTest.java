/*
 * Robolectric tests for the traffic, parking and webcam screens: their list and map tabs, the
 * stored tab per screen, when the map reloads, and HttpHelper against the stub server. start()
 * keeps the drawer activity in a field that the helpers below use. Clicks idle the main looper for
 * 50 ms so posted work runs. Data loads on AsyncTasks, so tests either wait with TestServer.await
 * or use drain() to finish every queued task before checking that markers were or were not
 * replaced.
 */
package com.valneZa.viasuisse;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.valneZa.fw.core.Listable;
import com.valneZa.fw.core.valneZaException;
import com.valneZa.fw.io.HttpHelper;
import com.valneZa.viasuisse.activities.LauncherActivity;
import com.valneZa.viasuisse.activities.ViasuisseDrawerActivity;
import com.valneZa.viasuisse.adapter.CategoryDetailListBaseAdapter;
import com.valneZa.viasuisse.adapter.CategoryListBaseAdapter;
import com.valneZa.viasuisse.core.CommonUtils;
import com.valneZa.viasuisse.fragments.TrafficListFragment;
import com.valneZa.viasuisse.fragments.TrafficMapFragment;
import com.valneZa.viasuisse.vo.TrafficDataVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.MapView;

@RunWith(RobolectricTestRunner.class)
public class TrafficTest {

    /**
     * Set by start(); every helper that finds views or fragments reads it, so each test calls
     * start() first.
     */
    private ViasuisseDrawerActivity drawer;

    private void start() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        drawer = Robolectric.buildActivity(ViasuisseDrawerActivity.class, shadowOf(launcher).getNextStartedActivity())
                .setup().get();
    }

    private void tapDrawer(int position) {
        ListView list = (ListView) drawer.findViewById(R.id.dl_lvDrawerList);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Advances the looper clock by 50 ms rather than only running what is due now, so work the
        // click posts with a short delay also runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void click(int id) {
        drawer.findViewById(id).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private ListView list(Fragment fragment) throws Exception {
        ListView list = (ListView) fragment.getView();
        // The fragment's root view is its ListView, and its adapter is set only when the data
        // arrives.
        TestServer.await(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(ListView list, int position, int id) {
        // Builds a fresh row with getView rather than reading a laid-out child, so any position
        // can be read without scrolling.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private GoogleMap map() {
        return ((MapView) drawer.getVerkehrKarteFragment().getView()).getExtendedMap();
    }

    private void awaitFirstMarker(String title) throws Exception {
        // Re-reads the map on every poll and checks the first marker's title. This tells apart
        // which screen's markers are on the map, not just whether any are.
        TestServer.await(() -> map().getMarkers().size() > 0 && title.equals(map().getMarkers().get(0).getTitle()));
    }

    /** Lets every queued AsyncTask finish and hands their results to the main thread. */
    private static void drain() throws Exception {
        // SERIAL_EXECUTOR runs tasks one after another, so this marker runs only after every task
        // queued before it. The final idle then delivers their results on the main thread.
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        TestServer.await(done::get);
        shadowOf(getMainLooper()).idle();
    }

    private static void offline(Context context) {
        for (NetworkInfo info : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    /**
     * Returns the message of the expected valneZaException. If the call returns normally, fail()
     * throws an AssertionError that this catch does not take, so the test fails.
     */
    private static String error(Callable<?> call) throws Exception {
        try {
            call.call();
            fail();
            return null;
        } catch (valneZaException e) {
            return e.getErrorMessage();
        }
    }

    @Test
    public void trafficListShowsMessagesThenCategoriesThenTheMessagesOfOne() throws Exception {
        start();
        // The right button switches traffic to its list tab: 9 rows, with headers like
        // "Autobahnen" between the message rows.
        click(R.id.cc_btnRight);
        ListView list = list(drawer.getCategoryListFragment());
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("Autobahnen", text(list, 0, R.id.vlp_tvMain));
        assertEquals("A1 Bern - Zürich", text(list, 1, R.id.clr_tvname));
        assertEquals("Letzte Aktualisierung: 16.12.2026 10:15", text(list, 1, R.id.clr_tvlastupdate));

        // The category menu item regroups the same data into 8 rows. Row 2 is the "Unfall"
        // category, and tapping it narrows the list to that category's single message.
        shadowOf(drawer).clickMenuItem(R.id.clcategory);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Strassenverkehr", text(list, 0, R.id.vlp_tvMain));
        assertEquals("Unfall", text(list, 2, R.id.cl_tvname));
        assertEquals("Weitere Meldungen", text(list, 5, R.id.vlp_tvMain));

        list.performItemClick(null, 2, 2);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("A2 Luzern - Gotthard", text(list, 0, R.id.clr_tvname));

        // Leaving the list tab and coming back resets the list to all 9 rows, and the category
        // menu item is offered again.
        click(R.id.cc_btnLeft);
        click(R.id.cc_btnRight);
        TestServer.await(() -> list.getAdapter().getCount() == 9);
        assertTrue(TrafficListFragment.m_menu.findItem(R.id.clcategory).isVisible());
    }

    @Test
    public void parkingAndWebcamListsShowTheirEntriesWithTheRedirectedWebcamImage() throws Exception {
        start();
        tapDrawer(1);
        ListView parking = list(drawer.getParkingListFragment());
        assertEquals(3, parking.getAdapter().getCount());
        assertEquals("Parkhaus Urania, Zürich", text(parking, 0, R.id.clr_tvname));
        assertEquals("42 freie Plätze", text(parking, 0, R.id.clr_tvdesc));

        tapDrawer(2);
        ListView cams = list(drawer.getWebcamesListFragment());
        assertEquals(3, cams.getAdapter().getCount());
        assertEquals("Gotthard Nord", text(cams, 0, R.id.wlr_tvName));
        assertEquals("A2 bei Göschenen", text(cams, 0, R.id.wlr_tvDesc));
        Callable<Bitmap> image = () -> ((BitmapDrawable) ((ImageView) cams.getAdapter().getView(0, null, cams)
                .findViewById(R.id.wlr_ivImage)).getDrawable()).getBitmap();
        // The image loads asynchronously after the stub redirects it. The row is rebuilt on each
        // poll until its ImageView holds a bitmap, then the width is checked.
        TestServer.await(() -> image.call() != null);
        assertEquals(64, image.call().getWidth());
    }

    @Test
    public void aRecycledRowOfAMessageWithoutTextKeepsNoTextOfTheRowBefore() throws Exception {
        // The second message has no dictionary, so it has neither a description nor a last update.
        ArrayList<TrafficDataVo> messages = new Gson().fromJson("[{\"name\": \"A1\", \"catID\": \"1\", \"dictionary\": "
                + "{\"description\": \"Stau\", \"lastUpdated\": \"16.12.2026 10:15\"}}, {\"name\": \"A2\", \"catID\": \"2\"}]",
                new TypeToken<ArrayList<TrafficDataVo>>() {
                }.getType());
        Context context = RuntimeEnvironment.getApplication();
        ListView list = new ListView(context);
        for (BaseAdapter adapter : new BaseAdapter[] {new CategoryDetailListBaseAdapter(context, messages),
                new CategoryListBaseAdapter(context, new ArrayList<Listable>(messages))}) {
            // Row 0 is built first and then passed back as convertView for row 1. The adapter must
            // reuse it and clear the description and update fields rather than keep message A1's
            // text. Both adapters are held to this.
            View row = adapter.getView(0, null, list);
            assertSame(row, adapter.getView(1, row, list));
            assertEquals("A2", ((TextView) row.findViewById(R.id.clr_tvname)).getText().toString());
            assertEquals("", ((TextView) row.findViewById(R.id.clr_tvdesc)).getText().toString());
            assertEquals("", ((TextView) row.findViewById(R.id.clr_tvlastupdate)).getText().toString());
        }
    }

    @Test
    public void mapShowsTheMarkersOfTheThreeScreensAndMovesToALocation() throws Exception {
        start();
        awaitFirstMarker("A1 Bern - Zürich");
        // The traffic map holds six markers. Parking and webcams replace them with their own
        // markers once their map tabs are chosen.
        assertEquals(6, map().getMarkers().size());
        assertEquals("Stau 3 km zwischen Kriegstetten und Wangen an der Aare", map().getMarkers().get(0).getSnippet());

        tapDrawer(1);
        click(R.id.cc_btnLeft);
        awaitFirstMarker("Parkhaus Urania, Zürich");
        assertEquals(3, map().getMarkers().size());

        tapDrawer(2);
        click(R.id.cc_btnLeft);
        awaitFirstMarker("Gotthard Nord");
        Marker marker = map().getMarkers().get(2);
        marker.showInfoWindow();
        TextView content = (TextView) drawer.getVerkehrKarteFragment().getView().findViewById(R.id.iwl_tvContent);
        assertEquals("A13 bei Mesocco", content.getText().toString());

        Location location = new Location("gps");
        location.setLatitude(46.8);
        location.setLongitude(8.2);
        drawer.setTrafficMapLocation(location);
        // Setting a location moves the camera target exactly there, so a delta of 0 is used.
        assertEquals(46.8, map().getCameraPosition().target.latitude, 0);
        assertEquals(8.2, map().getCameraPosition().target.longitude, 0);
    }

    @Test
    public void tabsAreStoredPerScreenAndTheStoredTabReopensFromTheDrawer() throws Exception {
        start();
        click(R.id.cc_btnRight);
        // Each tab choice is stored under a preference key for the current drawer entry, as
        // "tab_liste" or "tab_karte".
        assertEquals("tab_liste", CommonUtils.getStringPref(drawer, "DRAWER_ITEM_TRAFFIC", null));
        tapDrawer(1);
        assertTrue(drawer.getParkingListFragment().isVisible());
        click(R.id.cc_btnLeft);
        assertEquals("tab_karte", CommonUtils.getStringPref(drawer, "DRAWER_ITEM_PARKING", null));
        tapDrawer(2);
        click(R.id.cc_btnLeft);
        click(R.id.cc_btnRight);
        assertEquals("tab_liste", CommonUtils.getStringPref(drawer, "DRAWER_ITEM_WEBCAMS", null));

        // Reopening an entry from the drawer shows its stored tab: parking opens the map with its
        // Parking_screen name, traffic opens its list, and webcams open their list.
        tapDrawer(1);
        TrafficMapFragment map = drawer.getVerkehrKarteFragment();
        assertTrue(map.isVisible());
        assertEquals("Parking_screen", map.getScreenName());
        tapDrawer(0);
        assertTrue(drawer.getCategoryListFragment().isVisible());
        assertFalse(map.isVisible());
        tapDrawer(2);
        assertTrue(drawer.getWebcamesListFragment().isVisible());
    }

    @Test
    public void httpHelperGetsPostsUnzipsAndReportsErrors() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String server = "http://127.0.0.1:" + TestServer.SERVER.port();
        // The last argument selects a POST with the given body; the stub then records the
        // request's Basic Authorization header and the body.
        assertTrue(HttpHelper.getData(server + "/data/traffic.json", context, null, false).contains("\"Autobahnen\""));
        assertEquals("{\"result\":\"ok\"}", HttpHelper.getData(server + "/report/send.php", context, "text=Stau", true));
        String[] report = TestServer.SERVER.reports.get(TestServer.SERVER.reports.size() - 1);
        assertTrue(report[0].startsWith("Basic "));
        assertEquals("text=Stau", report[1]);

        // A missing resource on the stub comes back as the unable-to-read message.
        assertEquals(context.getString(R.string.android_unable_to_read_data),
                error(() -> HttpHelper.getData(server + "/data/missing.json", context, null, false)));

        // An image URL that keeps redirecting to itself; the hundredth answer would be the image.
        AtomicInteger hits = new AtomicInteger();
        HttpServer loop = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        loop.createContext("/", ex -> {
            ex.getResponseHeaders().set("Location", "/cam.png");
            // Every reply points back to /cam.png. The expected unable-to-open error means the
            // helper gives up on the redirects before a 200 arrives.
            ex.sendResponseHeaders(hits.incrementAndGet() < 100 ? 302 : 200, -1);
            ex.close();
        });
        loop.start();
        try {
            assertEquals(context.getString(R.string.android_unable_to_open_conn), error(() -> HttpHelper
                    .getHttpUrlConnectionForImageLoading("http://127.0.0.1:" + loop.getAddress().getPort() + "/cam.png", context)));
        } finally {
            // Stopped in finally so the port is released even when the assertion fails.
            loop.stop(0);
        }
        offline(context);
        assertEquals(context.getString(R.string.NoNetworkTitle),
                error(() -> HttpHelper.getData(server + "/data/traffic.json", context, null, false)));
    }

    @Test
    public void mapReloadsOnlyByTheRulesAndLeavesLateResultsOut() throws Exception {
        start();
        awaitFirstMarker("A1 Bern - Zürich");
        Marker first = map().getMarkers().get(0);
        // Going to the list tab and back to the map, then finishing every queued task, leaves the
        // same marker instance in place: this round trip does not reload.
        click(R.id.cc_btnRight);
        click(R.id.cc_btnLeft);
        drain();
        assertSame(first, map().getMarkers().get(0));

        click(R.id.cc_btnRight);
        // Leaving traffic for Info and coming back flags the map for refresh. Showing the map
        // clears the flag and loads new markers.
        tapDrawer(8);
        tapDrawer(0);
        assertTrue(drawer.getVerkehrKarteFragment().isRefreshData());
        click(R.id.cc_btnLeft);
        assertFalse(drawer.getVerkehrKarteFragment().isRefreshData());
        TestServer.await(() -> map().getMarkers().get(0) != first);
        Marker reloaded = map().getMarkers().get(0);

        tapDrawer(1);
        // The clicks run without idling the looper, so the map is shown only briefly. After all
        // tasks finish, the reloaded traffic marker is still in place, and parking markers appear
        // only once the map tab is chosen and the looper runs.
        drawer.findViewById(R.id.cc_btnLeft).performClick();
        drawer.findViewById(R.id.cc_btnRight).performClick();
        drain();
        assertSame(reloaded, map().getMarkers().get(0));
        click(R.id.cc_btnLeft);
        awaitFirstMarker("Parkhaus Urania, Zürich");

        tapDrawer(2);
        drawer.findViewById(R.id.cc_btnLeft).performClick();
        // Marking the activity destroyed before the webcam load finishes means its late result
        // must not replace the parking markers.
        drawer.getVerkehrKarteFragment().setActivityDestroyed(true);
        drain();
        assertEquals("Parkhaus Urania, Zürich", map().getMarkers().get(0).getTitle());
    }

    @Test
    public void listWithoutNetworkTellsTheUser() throws Exception {
        start();
        offline(drawer);
        tapDrawer(1);
        // The network is off before parking is opened, so the list load shows the no-network text
        // as a toast instead of filling the list.
        TestServer.await(() -> drawer.getString(R.string.NoNetworkTitle).equals(ShadowToast.getTextOfLatestToast()));
    }
}
