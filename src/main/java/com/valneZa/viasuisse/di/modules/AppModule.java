/*
 * Dagger module that supplies app-wide objects: the Context given to its constructor, new
 * OkHttpClient and Gson instances, and a RemoteConfigManager bound to the RemoteConfigManagerImpl
 * that Dagger passes in.
 */
package com.valneZa.viasuisse.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.valneZa.viasuisse.managers.RemoteConfigManager;
import com.valneZa.viasuisse.managers.impl.RemoteConfigManagerImpl;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    private Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Singleton
    @Provides
    RemoteConfigManager provideRemoteConfigManager(RemoteConfigManagerImpl manager) {
        return manager;
    }

    @Singleton
    @Provides
    OkHttpClient provideOkHttpClient() {
        return new OkHttpClient();
    }

    @Singleton
    @Provides
    Context provideContext() {
        return context;
    }

    @Singleton
    @Provides
    Gson provideGson() {
        return new Gson();
    }
}
