package unnamed

import android.content.Context

object AndroidUtil {

    @JvmStatic
    fun getDeviceId(): String = DeviceIdProvider.getDeviceId()

    /**
     * True on the first call after install; later calls give false.
     */
    @JvmStatic
    fun isFirstLaunch(): Boolean {
        val prefs = AppContext.getContext().getSharedPreferences("android_util", Context.MODE_PRIVATE)
        val first = !prefs.getBoolean("launched", false)
        if (first) {
            prefs.edit().putBoolean("launched", true).apply()
        }
        return first
    }
}
