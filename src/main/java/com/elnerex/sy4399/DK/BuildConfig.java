package com.elnerex.sy4399.DK;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
