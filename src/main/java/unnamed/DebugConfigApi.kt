/*
 * Retrofit endpoint: a GET with a configKey query parameter that emits the parsed DebugServerList.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.entity.DebugServerList
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface DebugConfigApi {

    @GET("/rest/n/kmovie/app/config/config")
    fun getServerList(@Query("configKey") configKey: String): Observable<DebugServerList>
}
