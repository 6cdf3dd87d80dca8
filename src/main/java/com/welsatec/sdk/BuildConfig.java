package com.welsatec.sdk;

public final class BuildConfig {
    @Deprecated
    public static final String APPLICATION_ID = "com.welsatec.sdk";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "vivo";
    public static final String LIBRARY_PACKAGE_NAME = "com.welsatec.sdk";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
}
