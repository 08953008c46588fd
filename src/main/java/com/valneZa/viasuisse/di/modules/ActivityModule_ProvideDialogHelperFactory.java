/*
 * Provider of the DialogHelper: each get takes a DialogHelperImpl from the given provider, passes
 * it to provideDialogHelper and returns the result, throwing a NullPointerException when the
 * module returns null.
 */
package com.valneZa.viasuisse.di.modules;

import com.valneZa.viasuisse.dialogs.DialogHelper;
import com.valneZa.viasuisse.dialogs.DialogHelperImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityModule_ProvideDialogHelperFactory implements Factory<DialogHelper> {
  private final ActivityModule module;
  private final Provider<DialogHelperImpl> dialogHelperProvider;

  public ActivityModule_ProvideDialogHelperFactory(
      ActivityModule module, Provider<DialogHelperImpl> dialogHelperProvider) {
    assert module != null;
    this.module = module;
    assert dialogHelperProvider != null;
    this.dialogHelperProvider = dialogHelperProvider;
  }

  @Override
  public DialogHelper get() {
    // The impl provider is asked on every get; when it is unscoped, as in DaggerActivityComponent,
    // each get makes a new helper unless this factory is itself wrapped in a ScopedProvider.
    DialogHelper provided = module.provideDialogHelper(dialogHelperProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DialogHelper> create(
      ActivityModule module, Provider<DialogHelperImpl> dialogHelperProvider) {
    return new ActivityModule_ProvideDialogHelperFactory(module, dialogHelperProvider);
  }
}
