package unnamed

import android.content.Context
import com.kwai.videoeditor.activity.AdSplashActivity

/**
 * Which splash the next cold start shows: 0 none, 1 the app's own ad splash, 2 the ad SDK's
 * splash. The SDK reports its state with updateSplashType; with no SDK splash the own one is used.
 */
object SplashTypeProvider {
    private const val PREFS = "splash_type"
    private const val KEY_TYPE = "splash_type"
    private const val KEY_SDK_STATUS = "sdk_splash_status"

    private fun prefs() = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The own ad splash (1) only when AdSplashActivity.shouldShowSplash() allows it now. */
    @JvmStatic
    fun getSplashType(): Int = prefs().getInt(KEY_TYPE, 0).let { if (it == 1 && !AdSplashActivity.shouldShowSplash()) 0 else it }

    @JvmStatic
    fun getSplashTypeWhenNoSdkSplash(): Int = getSplashType().let { if (it == 2) (if (AdSplashActivity.shouldShowSplash()) 1 else 0) else it }

    @JvmStatic
    fun updateSplashType(type: Int, sdkStatus: Int) {
        prefs().edit().putInt(KEY_TYPE, type).putInt(KEY_SDK_STATUS, sdkStatus).apply()
    }
}
