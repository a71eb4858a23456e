// Stand-in for the editor SDK's EditorSdkLogger, which is not served: it writes to android.util.Log.
package com.kwai.video.editorsdk2.logger;

import android.util.Log;

public final class EditorSdkLogger {
    private static final String TAG = "EditorSdk";

    private EditorSdkLogger() {
    }

    public static void d(String message) {
        d(TAG, message, null);
    }

    public static void d(String tag, String message) {
        d(tag, message, null);
    }

    public static void d(String message, Throwable error) {
        d(TAG, message, error);
    }

    public static void d(String tag, String message, Throwable error) {
        Log.d(tag, message, error);
    }

    public static void i(String message) {
        i(TAG, message, null);
    }

    public static void i(String tag, String message) {
        i(tag, message, null);
    }

    public static void i(String message, Throwable error) {
        i(TAG, message, error);
    }

    public static void i(String tag, String message, Throwable error) {
        Log.i(tag, message, error);
    }

    public static void w(String message) {
        w(TAG, message, null);
    }

    public static void w(String tag, String message) {
        w(tag, message, null);
    }

    public static void w(String message, Throwable error) {
        w(TAG, message, error);
    }

    public static void w(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    public static void e(String message) {
        e(TAG, message, null);
    }

    public static void e(String tag, String message) {
        e(tag, message, null);
    }

    public static void e(String message, Throwable error) {
        e(TAG, message, error);
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
