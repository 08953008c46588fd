/*
 * Factory that builds the RemoteConfigManager by asking the implementation provider for an
 * instance and passing it through AppModule.provideRemoteConfigManager. The static create method
 * wraps a module and a provider in a new factory.
 */
package com.valneZa.viasuisse.di.modules;

import com.valneZa.viasuisse.managers.RemoteConfigManager;
import com.valneZa.viasuisse.managers.impl.RemoteConfigManagerImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideRemoteConfigManagerFactory
    implements Factory<RemoteConfigManager> {
  private final AppModule module;

  private final Provider<RemoteConfigManagerImpl> managerProvider;

  public AppModule_ProvideRemoteConfigManagerFactory(
      AppModule module, Provider<RemoteConfigManagerImpl> managerProvider) {
    // These asserts run only when JVM assertions are enabled, so otherwise a null argument goes
    // unnoticed until get() is called.
    assert module != null;
    this.module = module;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  @Override
  public RemoteConfigManager get() {
    RemoteConfigManager provided =
        module.provideRemoteConfigManager(managerProvider.get());
    // The provider method is not marked @Nullable, so a null result is rejected here with a
    // NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RemoteConfigManager> create(
      AppModule module, Provider<RemoteConfigManagerImpl> managerProvider) {
    return new AppModule_ProvideRemoteConfigManagerFactory(module, managerProvider);
  }
}
