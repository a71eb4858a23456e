package unnamed

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import com.kwai.videoeditor.download.resource.ResFileInfo
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * What web pages may do: which addresses are the app's own (only those get the script bridge),
 * and the downloads pages ask for.
 */
object WebUrlChecker {
    private const val TAG = "WebUrlChecker"
    private const val PLACEHOLDER_DOMAIN = "example"

    private val client by lazy { OkHttpClient() }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The app's own pages: served from the configured server, or from the app's domains (the
     * ".example" hosts the code names).
     */
    @JvmStatic
    fun isTrustedUrl(uri: Uri?): Boolean {
        val host = uri?.host?.lowercase() ?: return false
        if (uri.scheme != "http" && uri.scheme != "https") {
            return false
        }
        val ownHosts = listOfNotNull(Uri.parse(NetworkConfig.baseUrl).host, RetrofitManager.getCurrentHost()?.let { Uri.parse(it).host })
        return host in ownHosts || host == PLACEHOLDER_DOMAIN || host.endsWith(".$PLACEHOLDER_DOMAIN")
    }

    @JvmStatic
    fun isTrustedUri(uri: Uri?): Boolean = isTrustedUrl(uri)

    /** Pull-to-refresh reloads web pages only, not local or script pages. */
    @JvmStatic
    fun isRefreshable(url: String?): Boolean = URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)

    @JvmStatic
    fun openUrl(activity: Activity, url: String) = WebNavigator.openUrl(url, activity)

    @JvmStatic
    fun getNetworkType(activity: Activity): String = NetworkUtils.getNetworkType()

    /** The MIME type of a file extension such as ".mp4"; unknown ones get the any-type wildcard. */
    @JvmStatic
    fun getMimeType(extension: String?): String {
        val ext = extension?.removePrefix(".")?.lowercase() ?: return "*/*"
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "*/*"
    }

    @JvmStatic
    fun downloadFile(activity: Activity?, params: String) = downloadFile(activity, params, null)

    /**
     * Downloads the file a page names in [params] ({"url": ..., "callback": ...}) into the app's
     * download folder and tells [callback] where it went.
     */
    @JvmStatic
    fun downloadFile(activity: Activity?, params: String, callback: FileDownloadCallback?) {
        val context = activity ?: return
        val json = try {
            JSONObject(params)
        } catch (e: Exception) {
            Logger2.error(TAG, "bad download params: $e")
            return
        }
        val url = json.optString("url")
        val jsCallback = json.optString("callback").takeIf { it.isNotEmpty() }
        if (!URLUtil.isNetworkUrl(url)) {
            callback?.onDownloaded(jsCallback, 0, "")
            return
        }
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
        val target = File(dir, URLUtil.guessFileName(url, null, null))
        downloadResource(url, target.path, getMimeType(target.extension), context, null, object : DownloadCallback {
            override fun onSuccess() {
                callback?.onDownloaded(jsCallback, 1, target.path)
            }

            override fun onError() {
                callback?.onDownloaded(jsCallback, 0, "")
            }
        }, null)
    }

    /**
     * Downloads [url] to [downloadPath] on a worker thread; [callback] hears the steps on the main
     * thread. [mime] and [fileInfo] describe the file; [tag] is not used.
     */
    @JvmStatic
    fun downloadResource(url: String?, downloadPath: String, mime: String?, context: Context, fileInfo: ResFileInfo?,
                         callback: DownloadCallback?, tag: Any?) {
        val post = { step: (DownloadCallback) -> Unit -> mainHandler.post { callback?.let(step) } }
        post { it.onStart() }
        if (url.isNullOrEmpty()) {
            post { it.onError(); it.onFinish() }
            return
        }
        Thread {
            val ok = try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        false
                    } else {
                        val target = File(downloadPath)
                        target.parentFile?.mkdirs()
                        val total = body.contentLength()
                        var read = 0L
                        body.byteStream().use { input ->
                            target.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val n = input.read(buffer)
                                    if (n < 0) break
                                    output.write(buffer, 0, n)
                                    read += n
                                    if (total > 0) {
                                        val progress = read.toFloat() / total
                                        post { it.onProgress(progress) }
                                    }
                                }
                            }
                        }
                        true
                    }
                }
            } catch (e: IOException) {
                Logger2.error(TAG, "download failed: $e")
                false
            } catch (e: IllegalArgumentException) {
                Logger2.error(TAG, "bad download url: $e")
                false
            }
            post { if (ok) it.onSuccess() else it.onError(); it.onFinish() }
        }.start()
    }
}
