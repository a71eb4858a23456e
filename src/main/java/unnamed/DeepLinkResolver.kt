package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri

object DeepLinkResolver {
    /**
     * A view intent for the link; inAppOnly keeps it to this app's own pages, and mustResolve
     * gives null when no activity takes it.
     */
    @JvmStatic
    fun resolveIntent(context: Context, uri: Uri?, inAppOnly: Boolean, mustResolve: Boolean): Intent? {
        if (uri == null) return null
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (inAppOnly) intent.setPackage(context.packageName)
        if (mustResolve && intent.resolveActivity(context.packageManager) == null) return null
        return intent
    }
}
