/*
 * Makes a new DialogHelperImpl on every get, handing it the Activity from the given provider; in
 * DaggerActivityComponent that provider is scoped, so all helpers of one component share one
 * Activity.
 */
package com.valneZa.viasuisse.dialogs;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DialogHelperImpl_Factory implements Factory<DialogHelperImpl> {
  private final Provider<Activity> activityProvider;

  public DialogHelperImpl_Factory(Provider<Activity> activityProvider) {
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public DialogHelperImpl get() {
    return new DialogHelperImpl(activityProvider.get());
  }

  public static Factory<DialogHelperImpl> create(Provider<Activity> activityProvider) {
    return new DialogHelperImpl_Factory(activityProvider);
  }
}
