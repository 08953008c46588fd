package com.valneZa.viasuisse.activities;

import android.app.Activity;
import android.os.Bundle;

import com.valneZa.viasuisse.utils.IntentUtils;

/**
 * The app's start: opens the drawer on the stored home screen.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle p_savedInstanceState) {
        super.onCreate(p_savedInstanceState);
        startActivity(IntentUtils.getViasuisseDrawerActivityIntent(this));
        finish();
    }
}
