/*
 * download builds an ordered list of URL and target file pairs, with dependencies first and the
 * template zip last, then fetches them one after another on an IO thread. Each chunk read becomes
 * a progress status. After the last file, the zip's absolute path is emitted. A thrown failure
 * ends the stream, and its text reaches the callback as an error status.
 */
package unnamed

import android.app.Activity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Fetches what a template needs into the app's files (mv/): its dependencies first, then its zip.
 * Progress, then the zip's path, or an error, reach the callback on the main thread.
 */
object ResourceDownloader {

    interface Callback {
        fun onStatusChange(onStatusChange: ResourceCallbackRequest)
    }

    /**
     * One client serves every download; it is built on the first fetch.
     */
    private val client by lazy { OkHttpClient() }

    fun download(request: DownloadRequest, callback: Callback, activity: Activity) {
        val folder = File(activity.filesDir, "mv")
        val zipUrl = request.zipInfo?.url
        // A null or empty zip URL reports an error at once, on the caller's thread, and nothing is
        // fetched.
        if (zipUrl.isNullOrEmpty()) {
            callback.onStatusChange(ResourceCallbackRequest(ResourceCallbackRequest.Status(error = "no template zip")))
            return
        }
        // Dependencies without a url are dropped. A dependency file is named by its id, else its
        // hash, with "zip" when ext is null. The template zip is appended last, so the list is
        // never empty and files.last() is always the zip.
        val files = request.dependencies.mapNotNull { dependency ->
            dependency.url?.let { it to File(folder, "${dependency.id ?: dependency.hash}.${dependency.ext ?: "zip"}") }
        } + (zipUrl to File(folder, "${request.zipInfo.hash ?: zipUrl.hashCode()}.${request.zipInfo.ext ?: "zip"}"))
        Observable.create<ResourceCallbackRequest> { emitter ->
            folder.mkdirs()
            // Files are fetched sequentially. An IOException thrown by fetch leaves the loop, and
            // Observable.create turns it into onError, so later files are not fetched.
            for ((url, target) in files) {
                // Counters restart for each file, so progress climbs from zero again for every
                // dependency and then for the zip.
                fetch(url, target) { done, total ->
                    emitter.onNext(ResourceCallbackRequest(ResourceCallbackRequest.Status(downloadedSize = done, totalSize = total)))
                }
            }
            emitter.onNext(ResourceCallbackRequest(ResourceCallbackRequest.Status(filePath = files.last().second.absolutePath)))
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onStatusChange(it) }, {
                // The error text is the throwable's toString, for example "java.io.IOException:
                // download failed: 404 " followed by the URL.
                callback.onStatusChange(ResourceCallbackRequest(ResourceCallbackRequest.Status(error = it.toString())))
            })
    }

    private fun fetch(url: String, target: File, progress: (Long, Long) -> Unit) {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) throw IOException("download failed: ${response.code()} $url")
            // An unknown (-1) or zero length becomes 1, so the reported total follows the bytes
            // read: after 65536 bytes it reports 65536 of 65536.
            val total = body.contentLength().takeIf { it > 0 } ?: 1L
            // Bytes go to a ".part" file, and target only appears by rename after the whole body
            // has been read.
            val partial = File(target.path + ".part")
            body.byteStream().use { input ->
                partial.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    var done = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        // maxOf keeps done at or below the reported total, even when the body is
                        // longer than its declared length.
                        progress(done, maxOf(total, done))
                    }
                }
            }
            // A failed rename throws, so the download ends with an error instead of a path.
            if (!partial.renameTo(target)) throw IOException("cannot move download to $target")
        }
    }
}
