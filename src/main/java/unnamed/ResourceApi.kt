/*
 * A Retrofit GET whose full URL is given per call, with a Cache-Control header and extra headers.
 * The raw response body is returned unparsed.
 */
package unnamed

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Url

interface ResourceApi {

    @GET
    fun requestResource(
        @Url url: String,
        @Header("Cache-Control") cacheControl: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<ResponseBody>>
}
