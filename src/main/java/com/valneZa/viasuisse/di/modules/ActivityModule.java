/*
 * Hands to the activity component the activity given to the constructor, and the DialogHelperImpl
 * it receives as the DialogHelper; both carry @ForActivity, so a component keeps one of each.
 */
package com.valneZa.viasuisse.di.modules;

import android.app.Activity;

import com.valneZa.viasuisse.di.scopes.ForActivity;
import com.valneZa.viasuisse.dialogs.DialogHelper;
import com.valneZa.viasuisse.dialogs.DialogHelperImpl;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule {

    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @ForActivity
    @Provides
    Activity provideActivity() {
        return activity;
    }

    @ForActivity
    @Provides
    DialogHelper provideDialogHelper(DialogHelperImpl dialogHelper) {
        return dialogHelper;
    }
}
