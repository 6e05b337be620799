package com.sec.android.app.tourviewer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
