package unnamed

import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The app's Retrofit, based at [NetworkConfig.baseUrl], with an HTTP cache so resource lists can be
 * answered offline.
 */
object RetrofitService {

    private val sharedRetrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .cache(Cache(File(AppContext.getContext().cacheDir, "ResourceNetCache"), 10L * 1024 * 1024))
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .baseUrl(NetworkConfig.baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    private val sharedResourceService: ResourceApi by lazy { sharedRetrofit.create(ResourceApi::class.java) }

    @JvmStatic
    fun getRetrofit(): Retrofit = sharedRetrofit

    @JvmStatic
    fun getResourceService(): ResourceApi = sharedResourceService

    @JvmStatic
    fun getNetService(): SnapcutApiService = sharedRetrofit.create(SnapcutApiService::class.java)
}
