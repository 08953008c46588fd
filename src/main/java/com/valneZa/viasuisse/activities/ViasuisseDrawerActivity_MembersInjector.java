/*
 * Fills the injectable fields of a ViasuisseDrawerActivity through Dagger's MembersInjector
 * contract. injectMembers first hands the instance to the BaseActivity injector, so inherited
 * fields are set, and then assigns the remote config manager and dialog helper fields from their
 * providers.
 */
package com.valneZa.viasuisse.activities;

import com.valneZa.viasuisse.dialogs.DialogHelper;
import com.valneZa.viasuisse.managers.RemoteConfigManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViasuisseDrawerActivity_MembersInjector
    implements MembersInjector<ViasuisseDrawerActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<RemoteConfigManager> remoteConfigManagerProvider;
  private final Provider<DialogHelper> dialogHelperProvider;

  public ViasuisseDrawerActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<RemoteConfigManager> remoteConfigManagerProvider,
      Provider<DialogHelper> dialogHelperProvider) {
    // These asserts only run when the JVM has assertions enabled. Otherwise a null provider is
    // stored and fails later, at injection time.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert remoteConfigManagerProvider != null;
    this.remoteConfigManagerProvider = remoteConfigManagerProvider;
    assert dialogHelperProvider != null;
    this.dialogHelperProvider = dialogHelperProvider;
  }

  @Override
  public void injectMembers(ViasuisseDrawerActivity instance) {
    // A null instance is rejected with an explicit NullPointerException before any provider is
    // touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype runs first, so BaseActivity fields are already in place before this class's
    // own fields are written.
    supertypeInjector.injectMembers(instance);
    // Each injection calls get() on the provider. Whether the activity receives a shared or a new
    // instance depends on how that provider is bound.
    instance.remoteConfigManager = remoteConfigManagerProvider.get();
    instance.dialogHelper = dialogHelperProvider.get();
  }

  /**
   * A static factory that forwards its three arguments unchanged to the constructor.
   */
  public static MembersInjector<ViasuisseDrawerActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<RemoteConfigManager> remoteConfigManagerProvider,
      Provider<DialogHelper> dialogHelperProvider) {
    return new ViasuisseDrawerActivity_MembersInjector(
        supertypeInjector,
        remoteConfigManagerProvider,
        dialogHelperProvider);
  }
}
