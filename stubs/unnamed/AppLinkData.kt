// Stand-in for the Facebook SDK's AppLinkData (short names), which is not served in a usable form: the deferred app link is the one set in deferredLink (none unless set), handed back on a background thread as the SDK does.
package unnamed

import android.content.Context
import android.net.Uri

class AppLinkData private constructor(private val targetUri: Uri?) {
    /** The link's target URI. */
    fun a(): Uri? = targetUri

    /** Completion handler of the deferred link lookup. */
    interface b {
        fun a(appLinkData: AppLinkData?)
    }

    companion object {
        /** The deferred app link Facebook's service holds for this install; null when it holds none. */
        @JvmStatic
        @Volatile
        var deferredLink: Uri? = null

        /** Looks up the deferred app link and hands it, or null, to the handler off the calling thread. */
        @JvmStatic
        fun a(context: Context, handler: b) {
            val link = deferredLink
            Thread { handler.a(link?.let { AppLinkData(it) }) }.start()
        }
    }
}
