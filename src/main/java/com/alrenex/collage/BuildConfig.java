package com.alrenex.collage;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.alrenex.collage";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "0.2";
}
