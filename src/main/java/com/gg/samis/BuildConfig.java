package com.gg.samis;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
