/*
 * Adds product, device, language, network and API-level query parameters to every OkHttp request,
 * taking the values from the current KrnManager product info. When that info is null, the request
 * goes ahead with its original URL.
 */
package unnamed

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

class QueryParamInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The builder starts from the existing URL, so its path and query stay and the new
        // parameters are appended.
        val urlBuilder = request.url().newBuilder()
        val krnInfo: ProductInfo? = KrnManager.get().productInfo
        krnInfo?.run {
            // The encoded variant adds values as given, without escaping them; a name already in
            // the URL is added again, not replaced.
            urlBuilder.addEncodedQueryParameter("kpn", productName)
            urlBuilder.addEncodedQueryParameter("kpf", platform)
            urlBuilder.addEncodedQueryParameter("appver", appVersion)
            urlBuilder.addEncodedQueryParameter("ud", userId)
            urlBuilder.addEncodedQueryParameter("c", channel)
            urlBuilder.addEncodedQueryParameter("did", deviceId)
            urlBuilder.addEncodedQueryParameter("darkMode", isDarkMode().toString())
            urlBuilder.addEncodedQueryParameter("egid", egid())
            urlBuilder.addEncodedQueryParameter("language", language())
            urlBuilder.addEncodedQueryParameter("androidApiLevel", Build.VERSION.SDK_INT.toString())
            val krnManager = KrnManager.get()
            urlBuilder.addEncodedQueryParameter("net", NetworkTypeUtil.networkType(krnManager.app))
            urlBuilder.addEncodedQueryParameter("lat", "")
            urlBuilder.addEncodedQueryParameter("lon", "")
            LogUtil.i(
                "ReactNative",
                "KrnKyHttpInterceptor did->${deviceId} ver->${appVersion}"
            )
        }
        // Copies the request, keeping method, headers and body, and swaps only the URL.
        val requestBuilder = request.newBuilder()
        requestBuilder.url(urlBuilder.build())
        return chain.proceed(requestBuilder.build())
    }
}
