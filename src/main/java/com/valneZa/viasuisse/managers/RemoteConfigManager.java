/*
 * Contract for fetching the remote configuration that can disable the app.
 */
package com.valneZa.viasuisse.managers;

public interface RemoteConfigManager {

    void loadRemoteConfig();
}
