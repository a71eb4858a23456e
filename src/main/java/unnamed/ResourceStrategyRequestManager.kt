package unnamed

/**
 * Fetches resource lists (effects, fonts, recommended materials) as JSON, from the HTTP cache and
 * the network as the request asks.
 */
object ResourceStrategyRequestManager {
    @JvmStatic
    fun fetchWithCache(params: RequestParams): Observable<String> = CacheAwareFetcher.fetchWithCache(params)

    @JvmStatic
    fun request(params: RequestParams): Observable<String> = fetchWithCache(params)
}
