// Stand-in for the Westeros engine's FacelessPlugin, which is not served: a face-effect plugin that renders nothing.
package com.kwai.video.westeros.v2.faceless;

import android.content.Context;

public class FacelessPlugin {
    private static volatile Context appContext;

    private final Context context;

    public FacelessPlugin(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public void release() {
    }
}
