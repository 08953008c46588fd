/*
 * Holds the app's custom permission names as string constants in a nested class, for lookup by
 * other code.
 */
package com.valneZa.viasuisse;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public final static String C2D_MESSAGE = "com.valneZa.viasuisse.permission.C2D_MESSAGE";
        public final static String MAPS_RECEIVE = "com.valneZa.viasuisse.permission.MAPS_RECEIVE";
    }
}
