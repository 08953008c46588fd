/*
 * Provider of the OkHttpClient: each get calls the module's provideOkHttpClient and rejects null
 * with a NullPointerException. It keeps nothing itself; DaggerAppComponent wraps it in a
 * ScopedProvider so that one client is shared.
 */
package com.valneZa.viasuisse.di.modules;

import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;

public final class AppModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  public AppModule_ProvideOkHttpClientFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    OkHttpClient provided = module.provideOkHttpClient();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<OkHttpClient> create(AppModule module) {
    return new AppModule_ProvideOkHttpClientFactory(module);
  }
}
