package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Follows a banner's link: [params] (and else [backupParams]) is a URI that another app or
 * one of the app's pages opens. True when something opened it.
 */
object JumpRouter {
    @JvmStatic
    fun jump(context: Context, jumpType: Int, params: String?, backupParams: String?): Boolean =
        open(context, params) || open(context, backupParams)

    private fun open(context: Context, uri: String?): Boolean {
        if (uri.isNullOrEmpty()) {
            return false
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        if (intent.resolveActivity(context.packageManager) == null) {
            return false
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
