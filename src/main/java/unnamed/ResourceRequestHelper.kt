package unnamed

import io.reactivex.Observable

/** Asks the resource server for a list (JSON), answering from the local copy when it cannot be reached. */
object ResourceRequestHelper {
    @JvmStatic
    fun fetch(params: RequestParams): Observable<String> = CacheAwareFetcher.fetchWithCache(params)
}
