/*
 * Starts the app the way a user would and prints what the first screen shows, as a runnable
 * example rather than a check. It builds the launcher, replays its started intent into
 * ViasuisseDrawerActivity, then waits for the map's markers to arrive from the stub server. After
 * that it prints the title, drawer entries, screen name and markers, and draws the decor view into
 * target/start.png.
 */
package com.valneZa.viasuisse;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.valneZa.viasuisse.activities.LauncherActivity;
import com.valneZa.viasuisse.activities.ViasuisseDrawerActivity;
import com.valneZa.viasuisse.vo.DrawerVo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.MapView;
import pl.mg6.android.maps.extensions.Marker;

/**
 * The app's start here (mvn test -Pstart): the launcher in Robolectric against the stub server;
 * prints what the user sees and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ViasuisseApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @BeforeClass
    public static void startServer() {
        // Touching TestServer.SERVER starts the stub and sets the server property before any
        // activity is built.
        System.out.println("stub server: http://127.0.0.1:" + TestServer.SERVER.port());
    }

    @Test
    public void start() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViasuisseDrawerActivity activity = Robolectric.buildActivity(ViasuisseDrawerActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        GoogleMap map = ((MapView) activity.getVerkehrKarteFragment().getView()).getExtendedMap();
        // Markers arrive only after the stub's data has loaded, so printing them earlier would
        // list nothing.
        TestServer.await(() -> !map.getMarkers().isEmpty());
        System.out.println("action bar: " + activity.getSupportActionBar().getTitle());
        ListView drawer = (ListView) activity.findViewById(R.id.dl_lvDrawerList);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            System.out.println("drawer entry " + i + ": " + ((DrawerVo) drawer.getAdapter().getItem(i)).getScreenTitle());
        }
        System.out.println("screen shown: " + activity.getVerkehrKarteFragment().getScreenName());
        for (Marker marker : map.getMarkers()) {
            System.out.println("map marker: " + marker.getTitle() + " - " + marker.getSnippet());
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the laid-out decor view. With native graphics mode, draw() paints
        // real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For PNG, the quality argument of 100 has no effect, since PNG compression is lossless.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }
}
