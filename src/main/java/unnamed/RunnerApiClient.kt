/*
 * Builds one Retrofit instance and exposes the KRunnerApi service created from it. The Retrofit
 * instance runs over an OkHttp client with 10-second connect, read and write timeouts and retry on
 * connection failure. It uses Gson converters and RxJava2 call adapters.
 */
package unnamed

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RunnerApiClient {

    private val httpClient = OkHttpClient.Builder()
        .retryOnConnectionFailure(true)
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .build()

    private val kRunnerRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(NetworkConfig.baseUrl)
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(
            RxJava2CallAdapterFactory.create()
        )
        .build()

    val api: KRunnerApi =
        kRunnerRetrofit.create(KRunnerApi::class.java)
}
