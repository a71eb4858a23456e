/*
 * Forwards url parsing to UrlSchemeParser, so null or empty input gives null.
 */
package unnamed

import android.net.Uri

object UriParser {
    @JvmStatic
    fun parse(url: String?): Uri? = UrlSchemeParser.parse(url)
}
