/*
 * Gives each subclass activity a Dagger component built on demand from ViasuisseApplication's app
 * component and an ActivityModule for this activity; callers reach it only through getComponent.
 */
package com.valneZa.viasuisse.activities;

import android.support.v7.app.AppCompatActivity;

import com.valneZa.viasuisse.ViasuisseApplication;
import com.valneZa.viasuisse.di.HasComponent;
import com.valneZa.viasuisse.di.components.ActivityComponent;
import com.valneZa.viasuisse.di.components.DaggerActivityComponent;
import com.valneZa.viasuisse.di.modules.ActivityModule;

/**
 * Activity that owns an ActivityComponent built on the application's component.
 */
public abstract class BaseActivity extends AppCompatActivity implements HasComponent<ActivityComponent> {

    private ActivityComponent activityComponent;

    @Override
    public ActivityComponent getComponent() {
        // Built on the first call and then kept, so every caller on this activity shares one
        // component and with it the same @ForActivity instances; the application's component must
        // already exist at that point.
        if (activityComponent == null) {
            activityComponent = DaggerActivityComponent.builder()
                    .appComponent(ViasuisseApplication.get().getComponent())
                    .activityModule(new ActivityModule(this))
                    .build();
        }
        return activityComponent;
    }
}
