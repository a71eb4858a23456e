package unnamed

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query

/** The draft test runner's API. */
interface KRunnerApi {

    @GET("runner/heartbeat")
    fun sendHeartBeat(@Query("status") status: String): Observable<ResponseBody>
}
