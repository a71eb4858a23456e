package unnamed

import android.util.Log

/** Debug and info lines of the log. */
object LogUtils {
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }
}
