package unnamed

import android.os.Handler
import android.os.Looper

/**
 * Runs work on the main thread.
 */
object LanguageUtil {

    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    /**
     * Runs at once when already on the main thread, else posts.
     */
    @JvmStatic
    fun runOnMainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else postDelayed(Runnable(action), 0)
    }
}
