// Stand-in for the vendor player SDK's KsMediaPlayerInitConfig, which is not served: the stand-in player has no native part to load.
package com.kwai.video.player;

import android.content.Context;

public final class KsMediaPlayerInitConfig {
    private static KsSoLoader soLoader;
    private static boolean initialized;

    private KsMediaPlayerInitConfig() {
    }

    public static void setSoLoader(KsSoLoader loader) {
        soLoader = loader;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
