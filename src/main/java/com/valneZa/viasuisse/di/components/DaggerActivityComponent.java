/*
 * Wires the activity-level objects: initialize builds the providers once, then inject and the
 * getters serve from them. The Activity and the DialogHelper sit behind ScopedProviders, so each
 * is created once per component and shared by every injection, while the RemoteConfigManager is
 * fetched from the AppComponent on each request. The Builder needs both the ActivityModule and the
 * AppComponent before build.
 */
package com.valneZa.viasuisse.di.components;

import android.app.Activity;

import com.valneZa.viasuisse.activities.BaseActivity;
import com.valneZa.viasuisse.activities.ViasuisseDrawerActivity;
import com.valneZa.viasuisse.activities.ViasuisseDrawerActivity_MembersInjector;
import com.valneZa.viasuisse.di.modules.ActivityModule;
import com.valneZa.viasuisse.di.modules.ActivityModule_ProvideActivityFactory;
import com.valneZa.viasuisse.di.modules.ActivityModule_ProvideDialogHelperFactory;
import com.valneZa.viasuisse.dialogs.DialogHelper;
import com.valneZa.viasuisse.dialogs.DialogHelperImpl;
import com.valneZa.viasuisse.dialogs.DialogHelperImpl_Factory;
import com.valneZa.viasuisse.managers.RemoteConfigManager;
import com.valneZa.viasuisse.managers.RuntimePermissionManager;
import com.valneZa.viasuisse.managers.RuntimePermissionManager_Factory;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

/**
 * ActivityComponent as Dagger's component processor builds it: the @ForActivity bindings are held
 * by ScopedProviders, the app's bindings come from the AppComponent.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  private Provider<RemoteConfigManager> getRemoteConfigManagerProvider;
  private Provider<Activity> provideActivityProvider;
  private Provider<DialogHelperImpl> dialogHelperImplProvider;
  private Provider<DialogHelper> provideDialogHelperProvider;
  private MembersInjector<ViasuisseDrawerActivity> viasuisseDrawerActivityMembersInjector;

  private DaggerActivityComponent(Builder builder) {
    // The assert runs only when Java assertions are enabled; build already guarantees a builder
    // here.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider is built from those created before it, the Activity before
   * DialogHelperImpl before DialogHelper, and the members injector last.
   */
  private void initialize(final Builder builder) {
    this.getRemoteConfigManagerProvider =
        new Factory<RemoteConfigManager>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public RemoteConfigManager get() {
            // Asks the AppComponent every time and caches nothing here, so any single-instance
            // rule comes from the AppComponent.
            RemoteConfigManager provided = appComponent.getRemoteConfigManager();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.provideActivityProvider =
        ScopedProvider.create(ActivityModule_ProvideActivityFactory.create(builder.activityModule));
    // Not scoped itself, so each get makes a new DialogHelperImpl; it is only read by the scoped
    // provider below, which keeps the first one.
    this.dialogHelperImplProvider = DialogHelperImpl_Factory.create(provideActivityProvider);
    this.provideDialogHelperProvider =
        ScopedProvider.create(
            ActivityModule_ProvideDialogHelperFactory.create(
                builder.activityModule, dialogHelperImplProvider));
    // The BaseActivity part injects nothing, and the ViasuisseDrawerActivity injector is given
    // only the RemoteConfigManager and DialogHelper providers.
    this.viasuisseDrawerActivityMembersInjector =
        ViasuisseDrawerActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity>noOp(),
            getRemoteConfigManagerProvider,
            provideDialogHelperProvider);
  }

  @Override
  public void inject(ViasuisseDrawerActivity activity) {
    viasuisseDrawerActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public RuntimePermissionManager getRuntimePermissionManager() {
    // A new factory is made on each call and nothing is kept here, so this component holds no
    // RuntimePermissionManager between calls.
    return RuntimePermissionManager_Factory.create().get();
  }

  public static final class Builder {
    private ActivityModule activityModule;
    private AppComponent appComponent;

    private Builder() {
    }

    public ActivityComponent build() {
      // The setters reject null at once with a NullPointerException; a module that was never set
      // is noticed only here, with an IllegalStateException.
      if (activityModule == null) {
        throw new IllegalStateException("activityModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      if (activityModule == null) {
        throw new NullPointerException("activityModule");
      }
      this.activityModule = activityModule;
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }
  }
}
