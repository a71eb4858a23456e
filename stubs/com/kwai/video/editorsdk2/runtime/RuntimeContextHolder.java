// Stand-in for the editor SDK's RuntimeContextHolder, which is not served: it holds the context the SDK runtime was given.
package com.kwai.video.editorsdk2.runtime;

import android.content.Context;

public final class RuntimeContextHolder {
    private static final RuntimeContextHolder INSTANCE = new RuntimeContextHolder();

    private volatile Context context;

    private RuntimeContextHolder() {
    }

    public static RuntimeContextHolder getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
