package com.valneZa.viasuisse.managers;

import javax.inject.Inject;

/**
 * Activity-scoped holder for runtime permission requests; the activity component hands it out.
 */
public class RuntimePermissionManager {

    @Inject
    public RuntimePermissionManager() {
    }
}
