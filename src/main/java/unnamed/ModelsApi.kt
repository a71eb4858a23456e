/*
 * Retrofit interface that sends a GET to the models endpoint with arbitrary query parameters and
 * returns the raw HTTP response wrapped in an RxJava Observable.
 */
package unnamed

import io.reactivex.Observable
import java.util.HashMap
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface ModelsApi {
    @GET("/rest/zt/material/ycnn/models")
    fun fetchModels(@QueryMap params: HashMap<String, String>): Observable<Response<ResponseBody>>
}
