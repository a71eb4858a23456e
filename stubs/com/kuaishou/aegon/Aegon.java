// Stand-in for the vendor's Aegon network stack, which is not served: keeps its settings; requests go through OkHttp instead.
package com.kuaishou.aegon;

import android.content.Context;

public final class Aegon {
    private static Context context;
    private static String config;
    private static String storagePath;
    private static boolean debug;
    private static boolean started;

    private Aegon() {
    }

    /** Initializes with a JSON config and a folder for its cache. */
    public static void a(Context context, String config, String storagePath, Object loader) {
        Aegon.context = context;
        Aegon.config = config;
        Aegon.storagePath = storagePath;
    }

    /** Switches debug logging. */
    public static void b(boolean debug) {
        Aegon.debug = debug;
    }

    /** Starts the stack once initialized. */
    public static void a() {
        started = context != null;
    }
}
