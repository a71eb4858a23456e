package unnamed

import android.net.Uri

/**
 * A resource-list request: [url] is relative to the server setting and carries the query
 * parameters; [cacheKey] names the local copy used when the server cannot answer.
 */
open class RequestParams(
    val url: String,
    val headers: Map<String, String>,
    val cacheKey: String?,
    private val networkFirst: Boolean
) {

    /**
     * True when the request must go to the network first instead of the HTTP cache.
     */
    fun shouldCache(): Boolean = networkFirst

    open class Builder(private val path: String) {
        protected var type: String? = null
        protected val params = LinkedHashMap<String, String>()
        protected var networkFirst = false

        fun setType(type: String?): Builder = apply { this.type = type }
        fun type(type: String?): Builder = setType(type)
        fun requestType(type: String?): Builder = setType(type)
        fun setBizType(type: String?): Builder = setType(type)
        fun setResourceName(type: String?): Builder = setType(type)
        fun setTag(type: String?): Builder = setType(type)
        fun setParam(type: String?): Builder = setType(type)
        fun addParam(type: String?): Builder = setType(type)
        fun add(type: String?): Builder = setType(type)

        fun setCached(networkFirst: Boolean): Builder = apply { this.networkFirst = networkFirst }

        fun setParams(params: Map<String, String>?): Builder = apply { params?.let { this.params.putAll(it) } }
        fun params(params: Map<String, String>?): Builder = setParams(params)

        protected fun buildUrl(): String {
            val builder = Uri.parse(path).buildUpon()
            params.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
            return builder.build().toString()
        }

        open fun build(): RequestParams = RequestParams(buildUrl(), emptyMap(), type, networkFirst)
    }

    class RequestParamsBuilder(path: String) : Builder(path)
}
