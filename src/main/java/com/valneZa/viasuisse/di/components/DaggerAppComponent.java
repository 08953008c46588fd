/*
 * Holds the application-wide OkHttpClient, Gson and RemoteConfigManager. Each sits behind a
 * ScopedProvider, so every getter returns the one instance made on its first call for the life of
 * this component. The RemoteConfigManagerImpl is built from the same scoped client and Gson that
 * the getters hand out, and the Builder needs an AppModule before build.
 */
package com.valneZa.viasuisse.di.components;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.valneZa.viasuisse.di.modules.AppModule;
import com.valneZa.viasuisse.di.modules.AppModule_ProvideGsonFactory;
import com.valneZa.viasuisse.di.modules.AppModule_ProvideOkHttpClientFactory;
import com.valneZa.viasuisse.di.modules.AppModule_ProvideRemoteConfigManagerFactory;
import com.valneZa.viasuisse.managers.RemoteConfigManager;
import com.valneZa.viasuisse.managers.impl.RemoteConfigManagerImpl;
import com.valneZa.viasuisse.managers.impl.RemoteConfigManagerImpl_Factory;

import dagger.internal.ScopedProvider;

import javax.inject.Provider;

/**
 * AppComponent as Dagger's component processor builds it: the @Singleton bindings are held by
 * ScopedProviders.
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<OkHttpClient> provideOkHttpClientProvider;
  private Provider<Gson> provideGsonProvider;
  private Provider<RemoteConfigManagerImpl> remoteConfigManagerImplProvider;
  private Provider<RemoteConfigManager> provideRemoteConfigManagerProvider;

  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The client and Gson come first because the RemoteConfigManagerImpl provider is built from
   * them.
   */
  private void initialize(final Builder builder) {
    this.provideOkHttpClientProvider =
        ScopedProvider.create(AppModule_ProvideOkHttpClientFactory.create(builder.appModule));
    this.provideGsonProvider =
        ScopedProvider.create(AppModule_ProvideGsonFactory.create(builder.appModule));
    // Unscoped, but read only by the scoped provider below, so one RemoteConfigManagerImpl is made
    // per component.
    this.remoteConfigManagerImplProvider =
        RemoteConfigManagerImpl_Factory.create(provideOkHttpClientProvider, provideGsonProvider);
    this.provideRemoteConfigManagerProvider =
        ScopedProvider.create(
            AppModule_ProvideRemoteConfigManagerFactory.create(
                builder.appModule, remoteConfigManagerImplProvider));
  }

  @Override
  public RemoteConfigManager getRemoteConfigManager() {
    // Returns the same instance on every call; DaggerActivityComponent reads the manager through
    // this method.
    return provideRemoteConfigManagerProvider.get();
  }

  @Override
  public OkHttpClient getOkHttp() {
    return provideOkHttpClientProvider.get();
  }

  @Override
  public Gson getGson() {
    return provideGsonProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public AppComponent build() {
      // appModule(null) throws at once; a module that was never set throws an
      // IllegalStateException here.
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }
  }
}
