/*
 * Builds RemoteConfigManagerImpl for Dagger from two providers; each get call asks both providers
 * again and returns a new instance.
 */
package com.valneZa.viasuisse.managers.impl;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteConfigManagerImpl_Factory implements Factory<RemoteConfigManagerImpl> {
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<Gson> gsonProvider;

  public RemoteConfigManagerImpl_Factory(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider is
    // accepted and fails later inside get.
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public RemoteConfigManagerImpl get() {
    return new RemoteConfigManagerImpl(okHttpClientProvider.get(), gsonProvider.get());
  }

  /**
   * Static shorthand for the constructor, matching Dagger's factory style.
   */
  public static Factory<RemoteConfigManagerImpl> create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
    return new RemoteConfigManagerImpl_Factory(okHttpClientProvider, gsonProvider);
  }
}
