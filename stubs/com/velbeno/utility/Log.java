// Stand-in for the vendor utility library's logger (com.velbeno.utility.Log), which is not served: writes to android.util.Log.
package com.velbeno.utility;

public final class Log {
    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    /** Info-level record, as the callers' task traces use it. */
    public static void c(String tag, String msg) {
        i(tag, msg);
    }

    /** Error with its cause. */
    public static void a(String tag, String msg, Throwable throwable) {
        android.util.Log.e(tag, msg, throwable);
    }
}
