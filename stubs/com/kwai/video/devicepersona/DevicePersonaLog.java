// Stand-in for the device persona SDK's logger, which is not served: writes to the Android log.
package com.kwai.video.devicepersona;

import android.util.Log;

public final class DevicePersonaLog {
    private DevicePersonaLog() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }

    public static void info(String tag, String message) {
        i(tag, message);
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void logException(String tag, String message, Throwable exception) {
        Log.e(tag, message, exception);
    }
}
