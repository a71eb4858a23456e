/*
 * Turns a resource request into an Observable of response strings by combining two prepared
 * Retrofit calls for the same URL and headers with local data read in advance. One call carries
 * cache-only directives and the other carries "no-cache". fetchWithCache builds these pieces and
 * hands them to CacheFetchSource, whose subscribe either asks the network directly or tries the
 * cache first and then the network. Local data stands in for a missing response and turns network
 * failures into plain completion. A subscriber can receive two strings, a cached or local one and
 * then a fresh one.
 */
package unnamed

import android.annotation.SuppressLint
import io.reactivex.Observable
import unnamed.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import retrofit2.Response
import unnamed.ErrorReporter as ExceptionHandler

/**
 * Loads a resource request from the HTTP cache and the network, falling back to local data.
 */
internal object CacheAwareFetcher {

    fun fetchWithCache(params: RequestParams): Observable<String> {
        // These directives accept a stored response of any age and must not go to the network.
        val cacheCall = RetrofitService.getResourceService().requestResource(params.url, "max-stale = ${Integer.MAX_VALUE}, only-if-cached", params.headers)
        val networkCall = RetrofitService.getResourceService().requestResource(params.url, "no-cache", params.headers)

        // The local data is read synchronously when fetchWithCache is called, not when the
        // Observable is subscribed. It is null when the request has no cacheKey.
        val cacheKey = params.cacheKey?.let {
            LocalDataReader().read(VideoEditorApplication.getContext(), it)
        }
        return Observable.create(CacheFetchSource(params, cacheCall, cacheKey, networkCall))
    }

    class CacheFetchSource(
        private val request: RequestParams,
        private val cacheCall: Observable<Response<ResponseBody>>,
        private val cacheKey: String?,
        private val networkCall: Observable<Response<ResponseBody>>
    ) : ObservableOnSubscribe<String> {

        @SuppressLint("CheckResult")
        override fun subscribe(emitter: ObservableEmitter<String>) {
            // When shouldCache() is true, the cache call is never subscribed and only the network
            // is asked.
            if (request.shouldCache()) {
                // Request the network directly
                networkCall.subscribe(NetworkBodyConsumer(emitter) , Consumer { e ->
                    ExceptionHandler.report("", 0x1b, e)
                    e.printStackTrace()
                    //If there is local data, it is emitted and the error is ignored
                    if (!cacheKey.isNullOrEmpty()) {
                        // Only an exception reaches this fallback. A non-success HTTP status goes
                        // to NetworkBodyConsumer, which errors even when local data exists.
                        emitter.onNext(cacheKey)
                        emitter.onComplete()
                    } else {
                        emitter.onError(e)
                    }
                })
            } else {
                cacheCall.subscribe(Consumer { response ->
                    val body = response.body()
                    // Only a successful response with code 200 and a non-null body emits the
                    // cached body. Any other code falls through to the local data.
                    val netCodeSucc = response.isSuccessful && response.code() == 200 && body != null
                    if (netCodeSucc) {
                        //success
                        emitter.onNext(body!!.string())
                    } else {
                        if (!cacheKey.isNullOrEmpty()) {
                            // With no local data nothing is emitted here, and the outcome is left
                            // to the network check below.
                            emitter.onNext(cacheKey)
                        }
                    }
                    //A Warning header starting with "110" marks a stale cached response
                    val warningHeader = response.headers()["Warning"] ?: ""
                    // Example: a cached 200 whose Warning header is "110 …" emits the cached body,
                    // then a successful network reply emits a second, fresher string. A null or
                    // empty body also triggers the network call.
                    if (body == null || body.contentLength() == 0L || (!warningHeader.isEmpty() && warningHeader.startsWith("110"))) {
                        //Fall back to the network
                        networkCall.subscribe(Consumer { tmp ->
                            if (tmp.isSuccessful) {
                                tmp.body()?.let { emitter.onNext(it.string()) }
                                emitter.onComplete()
                            } else {
                                // Here the network reply is not successful. If the cache also
                                // failed, the stream completes only when local data was emitted,
                                // otherwise it errors with the HTTP message. If the cache
                                // succeeded, its body already went out.
                                if (!response.isSuccessful) {
                                    if (!cacheKey.isNullOrEmpty()) {
                                        //ignore the error
                                        emitter.onComplete()
                                    } else {
                                        emitter.onError(Throwable(tmp.message()))
                                    }
                                } else {
                                    emitter.onComplete()
                                }
                            }
                        }, Consumer { e ->
                            ExceptionHandler.report("", 0x3a, e)
                            e.printStackTrace()
                            if (!cacheKey.isNullOrEmpty()) {
                                //ignore the error
                                emitter.onComplete()
                            } else {
                                emitter.onError(e)
                            }
                        })
                    } else {
                        emitter.onComplete()
                    }
                }, Consumer { e ->
                    ExceptionHandler.report("", 0x45, e)
                    e.printStackTrace()
                    //Emit the local data first, then try the network
                    if (!cacheKey.isNullOrEmpty()) {
                        // The local value goes out before the network is tried, so a successful
                        // network reply arrives as a second value.
                        emitter.onNext(cacheKey)
                    }
                    networkCall.subscribe(Consumer { response ->
                        if (response.isSuccessful) {
                            response.body()?.let { emitter.onNext(it.string()) }
                            emitter.onComplete()
                        } else {
                            if (!cacheKey.isNullOrEmpty()) {
                                //ignore the error
                                emitter.onComplete()
                            } else {
                                emitter.onError(Throwable(response.message()))
                            }
                        }
                    }, Consumer { tmp ->
                        ExceptionHandler.report("", 0x56, tmp)
                        tmp.printStackTrace()
                        if (!cacheKey.isNullOrEmpty()) {
                            //ignore the error
                            emitter.onComplete()
                        } else {
                            emitter.onError(tmp)
                        }
                    })
                })
            }
        }
    }

    /**
     * Handles the direct network path: success emits the body if there is one and completes, and
     * any other status becomes an error carrying the response message.
     */
    class NetworkBodyConsumer(private val emitter: ObservableEmitter<String>) :
        Consumer<Response<ResponseBody>> {

        override fun accept(t: Response<ResponseBody>) {
            if (t.isSuccessful) {
                // When body() is null, the stream completes without emitting a value.
                t.body()?.let { emitter.onNext(it.string()) }
                emitter.onComplete()
            } else {
                emitter.onError(Throwable(t.message()))
            }
        }
    }
}
