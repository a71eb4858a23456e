// Stand-in for the vendor's media cache (AwesomeCache), which is not served: media is read without a cache.
package com.kwai.video.cache;

import android.content.Context;

public final class AwesomeCacheInitConfig {
    private static Context context;

    private AwesomeCacheInitConfig() {
    }

    public static void init(Context context) {
        AwesomeCacheInitConfig.context = context;
    }
}
