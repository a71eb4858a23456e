package com.zone.max;

/** What the Android build would generate for this app: a release build. */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
