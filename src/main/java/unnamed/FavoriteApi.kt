/*
 * Builds a Retrofit client for the favourites add, mark and list calls, each returning an RxJava2
 * Observable of the Gson-parsed FavoriteResponse. The companion instance is the shared entry
 * point. getService is synchronized, so callers on different threads get the same Service.
 */
package unnamed

import android.content.Context
import com.kwai.videoeditor.kwai_favorite_plugin.entity.FavoriteRequestEntity
import com.kwai.videoeditor.kwai_favorite_plugin.entity.Material
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The server's favourites endpoints; [result] 1 means success. */
class FavoriteApi private constructor() {

    class FavoriteResponse(val result: Int = 0, val data: List<Material>? = null)

    interface Service {
        @POST("rest/n/snapcut/app/favorite/add")
        fun addFavorites(@Body entity: FavoriteRequestEntity): io.reactivex.Observable<FavoriteResponse>

        @POST("rest/n/snapcut/app/favorite/mark")
        fun markFavorites(@Body entity: FavoriteRequestEntity): io.reactivex.Observable<FavoriteResponse>

        /**
         * userId goes in the query string, while add and mark send the request entity as the JSON
         * body.
         */
        @GET("rest/n/snapcut/app/favorite/list")
        fun getFavorites(@Query("userId") userId: String): io.reactivex.Observable<FavoriteResponse>
    }

    private var service: Service? = null

    @Synchronized
    fun getService(context: Context): Service {
        // The first call builds and stores the service, and later calls return the stored one, so
        // the base URL and client chosen then stay fixed.
        return service ?: Retrofit.Builder()
            .baseUrl(NetworkConfig.baseUrl)
            .client(RetrofitService.getClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(Service::class.java)
            .also { service = it }
    }

    companion object {
        val instance = FavoriteApi()
    }
}
