package com.ixrono.mobile;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
