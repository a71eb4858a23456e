/*
 * Writes an info line to logcat under one tag when told that a named activity started or stopped.
 */
package unnamed

import android.util.Log

object ActivityLogger {
    private const val TAG = "ActivityLogger"

    fun activityStarted(name: String) {
        Log.i(TAG, "started: $name")
    }

    fun activityStopped(name: String) {
        Log.i(TAG, "stopped: $name")
    }
}
