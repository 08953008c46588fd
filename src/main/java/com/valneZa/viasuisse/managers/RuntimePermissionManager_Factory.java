/*
 * Single enum constant acting as the factory; every get call builds a new
 * RuntimePermissionManager, and create returns that constant.
 */
package com.valneZa.viasuisse.managers;

import dagger.internal.Factory;

public enum RuntimePermissionManager_Factory implements Factory<RuntimePermissionManager> {
  INSTANCE;

  @Override
  public RuntimePermissionManager get() {
    return new RuntimePermissionManager();
  }

  public static Factory<RuntimePermissionManager> create() {
    return INSTANCE;
  }
}
