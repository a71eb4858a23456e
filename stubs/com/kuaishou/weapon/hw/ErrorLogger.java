// Stand-in for the Weapon security SDK's error logger, which is not served: writes the error to the log.
package com.kuaishou.weapon.hw;

import android.util.Log;

public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Throwable error) {
        Log.w("Weapon", error);
    }
}
