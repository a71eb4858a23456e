// Stand-in for the Kwai IM components' AndroidUtils, which no registry serves: reads the status bar height from the platform.
package com.kwai.chat.components.utils;

import android.content.Context;
import android.content.res.Resources;

public final class AndroidUtils {
    private AndroidUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
