/*
 * Static helpers used when acting on an ad: they launch deep links, judge from the ad's URL and
 * type whether it can be downloaded, open its web page, and query or prepare the shared
 * DownloadManager. The object holds no state and no method calls another, so they can be used in
 * any order.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import android.webkit.URLUtil
import com.kwai.ad.framework.model.AdWrapper
import com.kwai.ad.framework.webview.AdYodaActivity
import com.velbeno.download.DownloadManager
import com.velbeno.download.DownloadTask
import java.io.Serializable

object AdDeepLinkUtils {
    /**
     * Returns true only when the link resolves to an intent and startActivity does not throw; a
     * null or empty link returns false before any parsing.
     */
    @JvmStatic
    fun openDeepLink(context: Context, link: String?): Boolean {
        var opened = false
        if (TextUtils.isEmpty(link)) {
            return false
        }
        val urlScheme =
            UrlSchemeParser.parse(link)
        // A null intent skips the launch, so the method returns false.
        val intent = DeepLinkResolver.resolveIntent(
            context,
            urlScheme,
            false,
            true
        )
        if (intent != null) {
            try {
                // NEW_TASK is required because the context may not be an Activity, and Android
                // refuses to start an activity from such a context without it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                DeepLinkTracker.track(link, intent)
                context.startActivity(intent)
                opened = true
            } catch (e: Exception) {
                AdLogger.warn(
                    "AdProcessUtils",
                    "cannot start deepLink activity in processScheme",
                    e
                )
            }
        }
        return opened
    }

    @JvmStatic
    fun canDownloadApk(adDataWrapper: AdWrapper): Boolean {
        val url = adDataWrapper.url
        val isNetworkUrl: Boolean = URLUtil.isNetworkUrl(url)
        if (adDataWrapper.displayType == 6) {
            if (isNetworkUrl) {
                return true
            }
            AdLogger.error(
                "AdProcessUtils",
                "cannot download apk, when url is not NetworkUrl, url:$url"
            )
        }
        if (DownloadUrlUtils.isApkConversion(adDataWrapper.conversionType)) {
            if (isNetworkUrl) {
                return true
            }
            AdLogger.warn(
                "AdProcessUtils",
                "cannot download apk, when url is not NetworkUrl, url: $url"
            )
        }
        val parse = UriParser.parse(url)
        if (parse != null) {
            val scheme = parse.scheme
            // matches needs the whole scheme to fit, so download and downloads pass but downloader
            // does not.
            if (scheme != null && scheme.matches(Regex("downloads?"))) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun openYodaWebPage(activity: Activity, url: String, adDataWrapper: AdWrapper) {
        val builder = AdYodaActivity.intentBuilder(activity, url)
        builder.setAdWrapper(adDataWrapper)
        builder.setAdPosition(adDataWrapper.getAdPosition())
        builder.setShowSplashPopUp(adDataWrapper.shouldDisplaySplashPopUpOnWeb())
        // The cast throws ClassCastException unless the AdWrapper is Serializable.
        builder.setSerializableExtra(adDataWrapper as Serializable)
        activity.startActivity(builder.build())
    }

    /**
     * True only when the ad asks for the alert and the active network is mobile; with no active
     * network the info is null and the answer is false.
     */
    @JvmStatic
    fun shouldAlertNetMobile(activity: Activity, adDataWrapper: AdWrapper): Boolean {
        return if (!adDataWrapper.shouldAlertNetMobile()) {
            false
        } else {
            val networkInfo: NetworkInfo? =
                NetworkTypeUtil.getActiveNetworkInfo(activity)
            networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_MOBILE
        }
    }

    @JvmStatic
    fun getDownloadTask(adDataWrapper: AdWrapper): DownloadTask? {
        // The lookup uses the URL after buildTaskUrl, so a task is found only under that converted
        // form; an unknown URL gives a null id and a null result.
        val url = DownloadUrlUtils.buildTaskUrl(adDataWrapper.url)
        val manager = DownloadManager.getInstance()
        if (manager.getTaskId(url) == null) {
            return null
        }
        val taskId = manager.getTaskId(url)
        val taskManager = DownloadManager.getInstance()
        return taskManager.getTask(taskId)
    }

    @JvmStatic
    fun startAdDownload(activity: Activity, adDataWrapper: AdWrapper) {
        adDataWrapper.getAd().mDownloadOnlySupportWifi = true
        DownloadManager.getInstance().bindActivity(activity)
    }

    @JvmStatic
    fun getUserAgent(): String {
        return try {
            val userAgent = System.getProperty("http.agent")
            // A null or empty http.agent, or any exception, yields the bare SDK tag; otherwise the
            // tag and SDK version are appended directly after the system agent.
            if (!com.velbeno.utility.TextUtils.isEmpty(userAgent)) userAgent + "kwai-ad-sdk/" + SdkInfo.version else "kwai-ad-sdk"
        } catch (e: Exception) {
            checkThrowable(e)
            "kwai-ad-sdk"
        }
    }
}
