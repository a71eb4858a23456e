/*
 * upload keeps one OkHttp call at a time in call. Its results arrive on an OkHttp thread and go
 * through post. post delivers them on the main looper only while that call is still current and
 * not cancelled, so stop or a newer upload silences older results.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Submits a spark template zip to the template server. The listener hears, on the main thread,
 * the progress and how the upload ended; a stopped upload tells nothing more.
 */
class UploadPresenter(private val context: Context, private val listener: UploadListener) {

    interface UploadListener {
        fun onUploadSuccess()

        fun onUploadFailed(filePath: String, reason: String)

        fun onUploadProgress(value: Int)
    }

    private val client by lazy { RetrofitService.getClient() }
    private val mainHandler = Handler(Looper.getMainLooper())
    private var call: Call? = null

    fun upload(filePath: String) {
        // Cancels any earlier upload first, so its late result is dropped.
        stop()
        val file = File(filePath)
        // A missing file fails at once, on the calling thread, with no request sent.
        if (!file.isFile) {
            listener.onUploadFailed(filePath, context.getString(com.kwai.videoeditor.R.string.spark_zip_been_deleted))
            return
        }
        // Progress is reported only as 0 here and as 100 on success.
        listener.onUploadProgress(0)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("application/zip"), file))
            .build()
        val request = Request.Builder().url(NetworkConfig.baseUrl + UPLOAD_PATH).post(body).build()
        val newCall = client.newCall(request)
        call = newCall
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                post(call) { listener.onUploadFailed(filePath, e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                // Only the status is read; use closes the response.
                val ok = response.use { it.isSuccessful }
                post(call) {
                    if (ok) {
                        listener.onUploadProgress(100)
                        listener.onUploadSuccess()
                    } else {
                        listener.onUploadFailed(filePath, "HTTP ${response.code()}")
                    }
                }
            }
        })
    }

    fun stop() {
        call?.cancel()
        call = null
    }

    /**
     * E.g. upload A, then upload B: A's result finds that call is B and is dropped. Clearing call
     * first leaves no upload current when the action runs.
     */
    private fun post(finished: Call, action: () -> Unit) {
        mainHandler.post {
            if (call === finished && !finished.isCanceled) {
                call = null
                action()
            }
        }
    }

    companion object {
        private const val UPLOAD_PATH = "rest/n/snapcut/app/template/photo/upload"
    }
}
