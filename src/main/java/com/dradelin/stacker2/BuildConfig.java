package com.dradelin.stacker2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
