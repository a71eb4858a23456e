// Stand-in for the editor SDK's AndroidPlatformImageLoader, which is not served: it keeps the context its native image loading would read assets through.
package com.kwai.video.editorsdk2;

import android.content.Context;

public final class AndroidPlatformImageLoader {
    private static volatile Context context;

    private AndroidPlatformImageLoader() {
    }

    public static void setContext(Context context) {
        AndroidPlatformImageLoader.context = context;
    }
}
