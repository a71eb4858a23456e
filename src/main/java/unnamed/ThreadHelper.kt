/*
 * Runs an action on the main thread: at once when already on it, otherwise posted.
 */
package unnamed

import android.os.Handler
import android.os.Looper

object ThreadHelper {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun runOnUiThread(action: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.run() else mainHandler.post(action)
    }
}
