/*
 * Sends install, launch and session-length events to both Firebase Analytics and AppsFlyer,
 * keeping its own state in a multi-process MMKV store. reportAppStart drives the flow. On a first
 * launch it clears the stored foreground time, registers ForegroundListener, tries the active-user
 * report and logs app_launch; on later launches it only registers the listener. A persisted flag
 * guards the active-user report, so it is sent at most once. ForegroundListener stores an
 * elapsedRealtime stamp when the app comes forward and turns it into an app_stay duration when the
 * app goes back.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.tencent.mmkv.MMKV

object AppEventTracker {

    /**
     * Holds the active-user flag and the foreground timestamp; multi-process mode lets the app's
     * other processes share the same values.
     */
    private val store: MMKV = MMKV.mmkvWithID("key_firebase_logger", MMKV.MULTI_PROCESS_MODE)

    /**
     * 注册监听器监听进入前后台
     */
    fun registerForegroundListener(context: Context) {
        AppLifecycleMonitor.addListener(ForegroundListener(context))
    }

    /**
     * 上报App启动
     */
    fun reportAppStart(context: Context) {
        if (AndroidUtil.isFirstLaunch()) {
            // Zeroes any stamp left in the store, so a background callback that comes before the
            // next foreground does not report a stay from it.
            store.putLong("key_foregound_time", 0L)
            registerForegroundListener(context)
            reportActiveUser(context)
            reportAppLaunch(context)
        } else {
            registerForegroundListener(context)
        }
    }

    /**
     * 上报激活用户
     */
    fun reportActiveUser(context: Context) {
        val isReported = store.getBoolean("key_active_user", false)
        if (isReported) {
            return
        }
        var installTime = 0L
        try {
            // If the lookup throws, installTime stays 0, so the window lies long in the past and
            // the flag below is set with no report.
            installTime = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).firstInstallTime
        } catch (e: Exception) {
        }
        val now = System.currentTimeMillis()
        // Only reported between one and two days after the first install
        if (((24 * 60 * 60 * 1000L) + installTime + 1 > now) || now >= installTime + (2 * 24 * 60 * 60 * 1000L))  {
            // Past the window the report can never be sent, so the flag is set to stop further
            // checks.
            if (now > installTime + (2 * 24 * 60 * 60 * 1000L)) {
                store.putBoolean("key_active_user", true)
            }
            return
        }

        FirebaseAnalytics.getInstance(context)
                .logEvent("active_user", buildParamBundle())
        AppsFlyerLib.getInstance().trackEvent(context,
                "active_user", buildParamMap())
        // Set only after both calls, so later calls return at the early check.
        store.putBoolean("key_active_user", true)
    }

    /**
     * 上报App启动
     */
    fun reportAppLaunch(context: Context) {
        FirebaseAnalytics.getInstance(context)
                .logEvent("app_launch", buildParamBundle())
        AppsFlyerLib.getInstance().trackEvent(context,
                "app_launch", buildParamMap())
    }


    /**
     * 构建参数Bundle
     */
    private fun buildParamBundle() = Bundle().apply {
        putString("device_id", AndroidUtil.getDeviceId())
        putString("language", Utils.getAcceptLanguage())
    }


    /**
     * 构建参数Map
     */
    private fun buildParamMap() = HashMap<String, Any>().apply {
        put("device_id", AndroidUtil.getDeviceId())
        put("language", Utils.getAcceptLanguage())
    }


    class ForegroundListener(private val context: Context) : AppLifecycleMonitor.AppStateListener {
        override fun onForeground() {
            super.onForeground()
            // elapsedRealtime does not follow wall-clock changes, so adjusting the device clock
            // does not skew the duration.
            store.putLong("key_foregound_time", SystemClock.elapsedRealtime())
        }

        override fun onBackground() {
            super.onBackground()
            val foregroundTime = store.getLong("key_foregound_time", 0L)
            // Zero means no stamp since the last report, e.g. a second background callback; the
            // reset below makes each stamp produce only one app_stay event.
            if (foregroundTime > 0) {
                store.putLong("key_foregound_time", 0L)
                // Milliseconds since the matching onForeground, e.g. stamp 5000 and now 65000 give
                // 60000.
                val appUseDuration = SystemClock.elapsedRealtime() - foregroundTime
                val bundleParam = buildParamBundle()
                bundleParam.putLong("appUseDuration", appUseDuration)

                FirebaseAnalytics.getInstance(context)
                        .logEvent("app_stay", bundleParam)
                val param = buildParamMap()
                param["appUseDuration"] = appUseDuration
                AppsFlyerLib.getInstance().trackEvent(context,
                        "app_stay", param)
            }
        }
    }
}
