// Stand-in for the Facebook SDK's AppLinkData (short names), which is not served in a usable form: there is no deferred app link.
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
        /** Looks up the deferred app link: without the Facebook service there is none. */
        @JvmStatic
        fun a(context: Context, handler: b) {
            handler.a(null)
        }
    }
}
