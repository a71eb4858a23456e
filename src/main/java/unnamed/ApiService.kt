/*
 * Retrofit declarations whose target URL is given per call, each also taking an optional map of
 * extra request headers.
 */
package unnamed

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Each call takes a full URL and returns the raw response body as a String inside an Observable.
 */
interface ApiService {

    /**
     * Sends requestParamMap as form-encoded fields in a POST body.
     */
    @POST
    @FormUrlEncoded
    fun getWithQuery(@Url path: String, @FieldMap requestParamMap: Map<String?, String?>?, @HeaderMap requestHeaderMap: Map<String?, String?>?): Observable<Response<String?>>

    /**
     * Issues a GET with requestParamMap added as query parameters.
     */
    @GET
    fun putWithQuery(@Url path: String, @QueryMap requestParamMap: Map<String?, String?>?, @HeaderMap requestHeaderMap: Map<String?, String?>?): Observable<Response<String?>>

    /**
     * POSTs requestBody unchanged, labelled with a JSON content type.
     */
    @POST
    @Headers("Content-Type: application/json")
    fun postJson(@Url path: String, @Body requestBody: String?, @HeaderMap requestHeaderMap: Map<String?, String?>?): Observable<Response<String?>>
}
