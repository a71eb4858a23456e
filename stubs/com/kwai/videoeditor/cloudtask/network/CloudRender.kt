// Stand-in for the vendor's cloud render SDK, which is not served: submits effect requests to the app's server and hands back the result file its data holds for each effect, or its failure.
package com.kwai.videoeditor.cloudtask.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import unnamed.NetworkConfig

/**
 * A render is submitted as a POST to the server's "cloudrender/task" folder, which names it; its result is the server's
 * "cloudrender/result/<effect type>" when that answers, else the render failed with the server's status code.
 * Each callback comes on the main thread.
 */
object CloudRender {
    private val client = OkHttpClient()
    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    private val calls = CopyOnWriteArrayList<Call>()
    private val effectTypes = ConcurrentHashMap<String, String>()

    class EffectRequest(val fileKey: String, val actionMode: String)

    class EffectResponseData(val fileKey: String, val renderId: String)

    class EffectStatus(val renderId: String, val status: Int, val url: String?, val message: String?)

    interface EffectGenerateCallback {
        fun onError(error: Int?, errorMessage: String)
        fun onSuccess(response: List<EffectResponseData>)
    }

    interface EffectStatusCallback {
        fun onError(error: Int?, errorMessage: String)
        fun onSuccess(response: List<EffectStatus>)
    }

    fun generateEffect(context: Context, requests: List<EffectRequest>, callback: EffectGenerateCallback) {
        executor.execute {
            val submitted = ArrayList<EffectResponseData>()
            for (request in requests) {
                val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(request))
                val answer = try {
                    send(Request.Builder().url(NetworkConfig.baseUrl + "cloudrender/task").post(body).build())
                } catch (e: Exception) {
                    main.post { callback.onError(null, "submit failed: ${e.message}") }
                    return@execute
                }
                if (answer.first != 200) {
                    main.post { callback.onError(answer.first, "submit failed: ${answer.first}") }
                    return@execute
                }
                val renderId = JsonParser().parse(answer.second).asJsonObject.get("name").asString
                effectTypes[renderId] = request.actionMode
                submitted.add(EffectResponseData(request.fileKey, renderId))
            }
            main.post { callback.onSuccess(submitted) }
        }
    }

    fun getEffectStatus(context: Context, renderIds: List<String>, callback: EffectStatusCallback) {
        executor.execute {
            val statuses = ArrayList<EffectStatus>()
            for (renderId in renderIds) {
                val url = NetworkConfig.baseUrl + "cloudrender/result/" + effectTypes[renderId]
                val code = try {
                    send(Request.Builder().url(url).build()).first
                } catch (e: Exception) {
                    main.post { callback.onError(null, "status request failed: ${e.message}") }
                    return@execute
                }
                statuses.add(if (code == 200) EffectStatus(renderId, 0, url, null) else EffectStatus(renderId, code, null, "no result ($code)"))
            }
            main.post { callback.onSuccess(statuses) }
        }
    }

    fun cancel() {
        calls.forEach { it.cancel() }
    }

    /** The answer's status code and body. */
    private fun send(request: Request): Pair<Int, String> {
        val call = client.newCall(request)
        calls.add(call)
        try {
            call.execute().use { return Pair(it.code(), it.body()?.string() ?: "") }
        } finally {
            calls.remove(call)
        }
    }
}
