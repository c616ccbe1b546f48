package com.miberia.rtrivr;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
