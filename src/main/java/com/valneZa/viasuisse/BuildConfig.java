package com.valneZa.viasuisse;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.valneZa.viasuisse";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "viasuisse";
    public static final int VERSION_CODE = 130;
    public static final String VERSION_NAME = "3.3.3";
    public static final String APP_NAME = "VS";
    public static final boolean IS_DEBUG = false;
}
