/*
 * Singleton-scoped Dagger component built from AppModule; it exposes the remote config manager,
 * one OkHttpClient and one Gson, which dependent components such as ActivityComponent can use.
 */
package com.valneZa.viasuisse.di.components;

import com.google.gson.Gson;
import com.valneZa.viasuisse.di.modules.AppModule;
import com.valneZa.viasuisse.managers.RemoteConfigManager;
import com.squareup.okhttp.OkHttpClient;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class})
public interface AppComponent {

  RemoteConfigManager getRemoteConfigManager();

  OkHttpClient getOkHttp();

  Gson getGson();
}
