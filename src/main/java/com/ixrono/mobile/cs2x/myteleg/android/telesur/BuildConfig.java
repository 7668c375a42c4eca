package com.ixrono.mobile.cs2x.myteleg.android.telesur;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
