/*
 * report turns a funnel step into an analytics event named by its action. reportAdClick sends a
 * fire-and-forget GET to the ad's callback URL on OkHttp's threads.
 */
package unnamed

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/** Reports a funnel step, and tells an ad's click address that its banner was tapped. */
object StatisticsReporter {
    private val client by lazy { OkHttpClient() }

    @JvmStatic
    fun report(id: String, category: String, action: String, label: String) {
        Analytics.logEvent(action, mapOf("id" to id, "category" to category, "label" to label))
    }

    @JvmStatic
    fun reportAdClick(callbackUrl: String) {
        // OkHttp throws IllegalArgumentException for an address it cannot parse, and the click is
        // then dropped silently.
        val request = try {
            Request.Builder().url(callbackUrl).build()
        } catch (e: IllegalArgumentException) {
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Logger2.error("StatisticsReporter", e)
            }

            override fun onResponse(call: Call, response: Response) {
                // Closing the response frees its connection; the body is never read.
                response.close()
            }
        })
    }
}
