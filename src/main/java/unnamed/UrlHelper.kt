/*
 * Adds query parameters to a url while keeping any #fragment at the end.
 */
package unnamed

object UrlHelper {
    /** [url] with [query] ("a=b&c=d") added to its query string. */
    @JvmStatic
    fun appendQuery(url: String, query: String): String {
        // An empty query returns the url unchanged, with no stray separator.
        if (query.isEmpty()) {
            return url
        }
        // The query must go before the '#', so the url is split there. For example, "a?x=1#top"
        // with "y=2" gives "a?x=1&y=2#top".
        val fragmentIndex = url.indexOf('#')
        val base = if (fragmentIndex >= 0) url.substring(0, fragmentIndex) else url
        val fragment = if (fragmentIndex >= 0) url.substring(fragmentIndex) else ""
        val separator = when {
            !base.contains('?') -> "?"
            base.endsWith("?") || base.endsWith("&") -> ""
            else -> "&"
        }
        return base + separator + query + fragment
    }
}
