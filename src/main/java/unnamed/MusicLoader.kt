package unnamed

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Fetches music that is still on a server into the local music folder, one file per URL (named
 * after the URL), and reports the local path of the last one. Files already fetched are reused.
 */
class MusicLoader private constructor() {
    interface LoadCallback {
        fun onSuccess(path: String)

        fun onProgress(progress: Double)

        fun onError(errorMessage: String)
    }

    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun load(urls: List<String?>, callback: LoadCallback) {
        IoScheduler.get().scheduleDirect {
            var lastPath = ""
            try {
                urls.filterNotNull().forEachIndexed { index, url ->
                    lastPath = fetch(url)
                    val progress = (index + 1).toDouble() / urls.count { it != null }
                    mainHandler.post { callback.onProgress(progress) }
                }
                val path = lastPath
                mainHandler.post { callback.onSuccess(path) }
            } catch (e: IOException) {
                Logger2.w(TAG, "music load failed: ${e.message}")
                mainHandler.post { callback.onError(e.message ?: "") }
            }
        }
    }

    private fun fetch(url: String): String {
        val dir = File(EditorResManager.getResDir(), "music")
        dir.mkdirs()
        val name = url.hashCode().toString() + "_" + url.substringAfterLast('/').substringBefore('?')
        val target = File(dir, name)
        if (target.exists() && target.length() > 0) {
            return target.absolutePath
        }
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                throw IOException("HTTP ${response.code()} for $url")
            }
            val partial = File(dir, "$name.part")
            partial.outputStream().use { out -> body.byteStream().copyTo(out) }
            if (!partial.renameTo(target)) {
                throw IOException("cannot store $url")
            }
        }
        return target.absolutePath
    }

    companion object {
        private const val TAG = "MusicLoader"

        @JvmStatic
        val instance: MusicLoader by lazy { MusicLoader() }
    }
}
