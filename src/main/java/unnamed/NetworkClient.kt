/*
 * ApiClient turns each call into an OkHttp request through request, which adds the cookie, and
 * then enqueue sends it on OkHttp's threads. parse checks the status and the JSON "result" of each
 * response and converts the body. Because ApiClient is an inner class, it reads networkConfig on
 * every request, so setNetworkConfig affects later requests without rebuilding anything. The
 * single instance from getInstance holds the one config and the one client.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.velbeno.retrofit.model.KwaiException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/** The passport's HTTP client; requests carry the token from the [NetworkConfig] set here. */
class NetworkClient private constructor() {
    /**
     * This is null until setNetworkConfig is called, and until then requests go out without a
     * Cookie header.
     */
    private var networkConfig: NetworkConfig? = null
    private val apiClient = ApiClient()

    fun setNetworkConfig(config: NetworkConfig) {
        networkConfig = config
    }

    fun getApiClient(): ApiClient = apiClient

    /**
     * Sends form posts and query gets and reads the JSON answer into the asked class (String gets
     * the raw body), answering on the main thread. An answer whose "result" is not 1 fails with a KwaiException carrying that
     * result and "error_msg".
     */
    inner class ApiClient {
        /**
         * One client with 15-second connect and read timeouts serves every request of this
         * ApiClient.
         */
        private val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
        private val gson = Gson()
        private val mainHandler = Handler(Looper.getMainLooper())

        fun <T> post(url: String, params: Map<String, String?>?, clazz: Class<T>, callback: NetworkCallback<T>) {
            val form = FormBody.Builder()
            // A null value leaves its key out of the form rather than sending it empty.
            params?.forEach { (key, value) -> if (value != null) form.add(key, value) }
            enqueue(request(url).post(form.build()), clazz, callback)
        }

        fun <T> get(url: String, params: Map<String, String?>?, clazz: Class<T>, callback: NetworkCallback<T>) {
            val httpUrl = HttpUrl.parse(url)
            // HttpUrl.parse gives null for text that is not an http or https URL, and this error
            // reaches the callback at once on the caller's thread, not through mainHandler.
            if (httpUrl == null) {
                callback.onError(IOException("bad url $url"))
                return
            }
            val builder = httpUrl.newBuilder()
            params?.forEach { (key, value) -> if (value != null) builder.addQueryParameter(key, value) }
            enqueue(request(builder.build().toString()).get(), clazz, callback)
        }

        fun <T> postMultipart(
            url: String,
            headers: Map<String, String>?,
            params: Map<String, String>?,
            body: RequestBody,
            clazz: Class<T>,
            callback: NetworkCallback<T>
        ) {
            val httpUrl = HttpUrl.parse(url)
            if (httpUrl == null) {
                callback.onError(IOException("bad url $url"))
                return
            }
            val urlBuilder = httpUrl.newBuilder()
            // These params go into the query string, not the body. A caller header named "Cookie"
            // replaces the token cookie, because header() overwrites a header of the same name.
            params?.forEach { (key, value) -> urlBuilder.addQueryParameter(key, value) }
            val builder = request(urlBuilder.build().toString()).post(body)
            headers?.forEach { (key, value) -> builder.header(key, value) }
            enqueue(builder, clazz, callback)
        }

        private fun request(url: String): Request.Builder {
            val builder = Request.Builder().url(url)
            val token = networkConfig?.getToken()
            // Both a null token and an empty token leave the header off.
            if (!token.isNullOrEmpty()) {
                builder.header("Cookie", "token=$token")
            }
            return builder
        }

        private fun <T> enqueue(builder: Request.Builder, clazz: Class<T>, callback: NetworkCallback<T>) {
            // A build failure is also reported synchronously on the caller's thread.
            val request = try {
                builder.build()
            } catch (e: IllegalArgumentException) {
                callback.onError(e)
                return
            }
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    mainHandler.post { callback.onError(e) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val result = try {
                        parse(response, clazz)
                    } catch (e: Exception) {
                        mainHandler.post { callback.onError(e) }
                        return
                    } finally {
                        // The body has already been read into a string, so the response is closed
                        // before either callback is posted.
                        response.close()
                    }
                    mainHandler.post { callback.onSuccess(result) }
                }
            })
        }

        private fun <T> parse(response: Response, clazz: Class<T>): T {
            // The body is read before the status check, so a non-2xx answer still has its body
            // consumed.
            val text = response.body()?.string() ?: ""
            if (!response.isSuccessful) {
                throw IOException("HTTP ${response.code()} for ${response.request().url()}")
            }
            // For String, text that is not JSON is tolerated and returned as it is; for any other
            // class, bad JSON throws and ends in onError.
            val json = if (clazz == String::class.java) runCatching { JsonParser().parse(text) }.getOrNull()
                else JsonParser().parse(text)
            if (json != null && json.isJsonObject) {
                val obj = json.asJsonObject
                val result = obj.get("result")
                // For example, {"result":2,"error_msg":"x"} throws KwaiException(2, "x"), while a
                // missing result passes. A non-numeric result makes asInt throw, and that ends in
                // onError.
                if (result != null && result.isJsonPrimitive && result.asInt != 1) {
                    val message = obj.get("error_msg")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
                    throw KwaiException(result.asInt, message)
                }
            }
            @Suppress("UNCHECKED_CAST")
            return if (clazz == String::class.java) text as T else gson.fromJson(json, clazz)
        }
    }

    companion object {
        private val instance = NetworkClient()

        @JvmStatic
        fun getInstance(): NetworkClient = instance
    }
}
