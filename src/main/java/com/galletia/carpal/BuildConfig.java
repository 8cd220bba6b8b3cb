package com.galletia.carpal;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
