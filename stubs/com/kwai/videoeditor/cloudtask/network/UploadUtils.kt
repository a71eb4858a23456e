// Stand-in for the vendor's upload SDK, which is not served: asks the app's server for the upload endpoint and token (getVideoEndpointAndToken) and posts each file's bytes there.
package com.kwai.videoeditor.cloudtask.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.JsonParser
import com.kwai.videoeditor.common.entity.cloud.CloudItemEntity
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import retrofit2.HttpException
import unnamed.RetrofitService

/** Uploads of local files for cloud effects; each callback comes on the main thread. */
object UploadUtils {
    private var appContext: Context? = null
    private val client = OkHttpClient()
    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    private val calls = CopyOnWriteArrayList<Call>()
    private val fileKeys = ConcurrentHashMap<String, String>()

    /** One uploaded file: the token and endpoint it went up with, and the key the endpoint gave it. */
    class UploadTaskInfo(val uploadToken: String?, val path: String, val endpoint: String?, val fileKey: String)

    interface UploadCallback {
        fun onError(code: Int?, errorMessage: String)
        fun onGetTokenError(code: Int?, errorMessage: String)
        fun onProgress(progress: Double)
        fun onSuccess(uploadInfoList: List<UploadTaskInfo>)
    }

    /** Gives the uploader the app context it works in. */
    fun attach(context: Context) {
        appContext = context.applicationContext ?: context
    }

    /** The key [path] got when it was uploaded before, while the file is unchanged; else null. */
    fun getFileKey(context: Context, path: String): String? = fileKeys[versionOf(path)]

    fun upload(context: Context, paths: List<String>, taskId: String, templateId: String, items: List<CloudItemEntity>, callback: UploadCallback) {
        executor.execute {
            val token = try {
                RetrofitService.getNetService().getVideoEndpointAndToken("no-cache").blockingFirst()
            } catch (e: Exception) {
                main.post { callback.onGetTokenError((e as? HttpException)?.code(), "token request failed: ${e.message}") }
                return@execute
            }
            val endpoint = token.endpoint?.let { HttpUrl.parse(it) }
            if (endpoint == null) {
                main.post { callback.onGetTokenError(null, "no upload endpoint") }
                return@execute
            }
            val uploaded = ArrayList<UploadTaskInfo>()
            for ((index, path) in paths.withIndex()) {
                val url = endpoint.newBuilder().addQueryParameter("token", token.uploadToken).addQueryParameter("task", taskId).build()
                val call = client.newCall(Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/octet-stream"), File(path))).build())
                calls.add(call)
                try {
                    call.execute().use { response ->
                        if (!response.isSuccessful) {
                            main.post { callback.onError(response.code(), "upload of $path failed: ${response.code()}") }
                            return@execute
                        }
                        val key = JsonParser().parse(response.body()!!.string()).asJsonObject.get("name").asString
                        fileKeys[versionOf(path)] = key
                        uploaded.add(UploadTaskInfo(token.uploadToken, path, endpoint.toString(), key))
                    }
                } catch (e: Exception) {
                    main.post { callback.onError(null, "upload of $path failed: ${e.message}") }
                    return@execute
                } finally {
                    calls.remove(call)
                }
                val progress = (index + 1).toDouble() / paths.size
                main.post { callback.onProgress(progress) }
            }
            main.post { callback.onSuccess(uploaded) }
        }
    }

    fun cancel() {
        calls.forEach { it.cancel() }
    }

    private fun versionOf(path: String): String = File(path).let { "$path:${it.length()}:${it.lastModified()}" }
}
