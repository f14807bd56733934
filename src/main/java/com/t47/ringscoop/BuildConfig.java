package com.t47.ringscoop;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
