package unnamed

import android.app.Activity
import android.net.Uri
import com.kwai.videoeditor.activity.WebActivity

/** Opens a web page in the app's WebActivity through its router link. */
object WebNavigator {

    /** The router link that shows [url] in the web page, with its top bar. */
    @JvmStatic
    fun buildUrl(url: String): String = Uri.Builder().scheme(RouterConstants.SCHEME)
        .authority("web")
        .appendQueryParameter("showTopBar", "true")
        .appendQueryParameter("url", url)
        .build()
        .toString()

    /** Opens a router link as it is, or a plain web address through [buildUrl]. */
    @JvmStatic
    fun openUrl(url: String, activity: Activity) {
        val link = if (url.startsWith(RouterConstants.SCHEME + "://")) url else buildUrl(url)
        WebActivity.start(Uri.parse(link), activity)
    }
}
