package com.ixtefen.mobileparent;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
