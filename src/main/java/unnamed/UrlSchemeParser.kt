package unnamed

import android.net.Uri

object UrlSchemeParser {
    /** The link as a Uri; an empty link gives null. */
    @JvmStatic
    fun parse(link: String?): Uri? = if (link.isNullOrEmpty()) null else Uri.parse(link)
}
