package unnamed

/**
 * [RequestParams] under the name the effect and font code use.
 */
class ResourceRequest(url: String, headers: Map<String, String>, cacheKey: String?, networkFirst: Boolean) :
    RequestParams(url, headers, cacheKey, networkFirst) {

    open class Builder(path: String) : RequestParams.Builder(path) {
        override fun build(): ResourceRequest = ResourceRequest(buildUrl(), emptyMap(), type, networkFirst)
    }

    class RequestParamsBuilder(path: String) : Builder(path)
}
