package unnamed

import android.content.Context

/**
 * Which splash the next cold start shows: 0 none, 1 the app's own ad splash, 2 the ad SDK's
 * splash. The SDK reports its state with updateSplashType; with no SDK splash the own one is used.
 */
object SplashTypeProvider {
    private const val PREFS = "splash_type"
    private const val KEY_TYPE = "splash_type"
    private const val KEY_SDK_STATUS = "sdk_splash_status"

    private fun prefs() = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun getSplashType(): Int = prefs().getInt(KEY_TYPE, 0)

    @JvmStatic
    fun getSplashTypeWhenNoSdkSplash(): Int = if (getSplashType() == 2) 0 else getSplashType()

    @JvmStatic
    fun updateSplashType(type: Int, sdkStatus: Int) {
        prefs().edit().putInt(KEY_TYPE, type).putInt(KEY_SDK_STATUS, sdkStatus).apply()
    }
}
