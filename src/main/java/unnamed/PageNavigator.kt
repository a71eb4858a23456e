package unnamed

import android.content.Context
import android.net.Uri
import com.kwai.videoeditor.activity.WebActivity

/** The login page's links: [WebNavigator]'s web page links under the names its callers use. */
object PageNavigator {
    fun getUrl(url: String): String = WebNavigator.buildUrl(url)

    /** Opens a router link as it is, or a plain web address through [getUrl]. */
    fun openUrl(url: String, context: Context) {
        val link = if (url.startsWith(RouterConstants.SCHEME + "://")) url else getUrl(url)
        WebActivity.launch(Uri.parse(link), context)
    }
}
