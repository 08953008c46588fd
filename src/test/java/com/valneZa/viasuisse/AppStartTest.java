/*
 * Robolectric test of the start path. It checks that the application component provides
 * RemoteConfigManagerImpl, builds LauncherActivity, and feeds the intent it started into
 * ViasuisseDrawerActivity. It then checks the action bar title, that the traffic map fragment is
 * visible and named "Verkehr_screen", and the nine drawer titles in order.
 */
package com.valneZa.viasuisse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.valneZa.viasuisse.activities.LauncherActivity;
import com.valneZa.viasuisse.activities.ViasuisseDrawerActivity;
import com.valneZa.viasuisse.managers.impl.RemoteConfigManagerImpl;
import com.valneZa.viasuisse.vo.DrawerVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheDrawerOnTheTrafficMap() {
        ViasuisseApplication app = (ViasuisseApplication) RuntimeEnvironment.getApplication();
        // Checks the remote config binding first, so that a wrong component setup fails here
        // rather than inside the activities.
        assertTrue(app.getComponent().getRemoteConfigManager() instanceof RemoteConfigManagerImpl);

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is passed to the next buildActivity by hand.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The launcher must finish after forwarding, so it does not stay behind the drawer.
        assertTrue(launcher.isFinishing());
        ViasuisseDrawerActivity drawer = Robolectric.buildActivity(ViasuisseDrawerActivity.class, next).setup().get();

        assertEquals(app.getString(R.string.Traffic), drawer.getSupportActionBar().getTitle());
        assertEquals("Verkehr_screen", drawer.getVerkehrKarteFragment().getScreenName());
        assertTrue(drawer.getVerkehrKarteFragment().isVisible());
        ListView list = (ListView) drawer.findViewById(R.id.dl_lvDrawerList);
        // Order matters: index 4 is the push entry that PushTest clicks.
        int[] titles = {R.string.Traffic, R.string.Parking, R.string.Cams, R.string.TrafficReporter, R.string.Push,
                R.string.ImportantNumber, R.string.SBB, R.string.Settings, R.string.Info};
        // Comparing counts first also catches extra entries that the loop would not reach.
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(app.getString(titles[i]), ((DrawerVo) list.getAdapter().getItem(i)).getScreenTitle());
        }
    }
}
