package com.solnerio.fruitsblast;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
