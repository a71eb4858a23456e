package unnamed

import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.io.File

/**
 * The app's Retrofit as [RetrofitManager] builds it (its sign, cookie and common headers), based at [NetworkConfig.baseUrl],
 * whose answers do not get the half hour's freshness RetrofitManager's own clients give every answer: resource lists are
 * kept in an HTTP cache that their callers read as they ask (so they can be answered offline), other answers are not kept.
 */
object RetrofitService {

    private val managerRetrofit: Retrofit by lazy { RetrofitManager.buildRetrofit() }

    private val sharedRetrofit: Retrofit by lazy { withCache(null) }

    private val sharedResourceService: ResourceApi by lazy {
        withCache(Cache(File(AppContext.getContext().cacheDir, "ResourceNetCache"), 10L * 1024 * 1024)).create(ResourceApi::class.java)
    }

    private fun withCache(cache: Cache?): Retrofit {
        val client = (managerRetrofit.callFactory() as OkHttpClient).newBuilder().cache(cache)
        client.networkInterceptors().remove(RetrofitManager.onlineCacheInterceptor)
        return managerRetrofit.newBuilder().client(client.build()).build()
    }

    @JvmStatic
    fun getRetrofit(): Retrofit = sharedRetrofit

    @JvmStatic
    fun getResourceService(): ResourceApi = sharedResourceService

    @JvmStatic
    fun getNetService(): SnapcutApiService = sharedRetrofit.create(SnapcutApiService::class.java)

    /** The client of that Retrofit, for the app's requests to its server made without a Retrofit service. */
    @JvmStatic
    fun getClient(): OkHttpClient = sharedRetrofit.callFactory() as OkHttpClient
}
