/*
 * Activity-scoped Dagger component that depends on AppComponent and ActivityModule; it injects
 * ViasuisseDrawerActivity and hands out a RuntimePermissionManager to whoever holds the component.
 */
package com.valneZa.viasuisse.di.components;

import com.valneZa.viasuisse.activities.ViasuisseDrawerActivity;
import com.valneZa.viasuisse.di.modules.ActivityModule;
import com.valneZa.viasuisse.di.scopes.ForActivity;
import com.valneZa.viasuisse.managers.RuntimePermissionManager;

import dagger.Component;

@ForActivity
@Component(dependencies = AppComponent.class, modules = {ActivityModule.class})
public interface ActivityComponent {

    void inject(ViasuisseDrawerActivity activity);

    RuntimePermissionManager getRuntimePermissionManager();
}
