package unnamed

/** Query parameters added to every SDK request; subclasses add their own to the map. */
open class UrlParams {
    open fun getUrlParams(): MutableMap<String, String?> = LinkedHashMap()
}
