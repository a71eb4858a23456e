/*
 * OkHttp interceptor that answers a request with the mocker's response when it can mock it, and
 * otherwise passes it down the chain unchanged.
 */
package unnamed

import okhttp3.Interceptor
import okhttp3.Response

class MockInterceptor(private val mocker: RequestMocker) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return if (mocker.canMock(request)) {
            mocker.mock(request)
        } else {
            chain.proceed(request)
        }
    }
}
