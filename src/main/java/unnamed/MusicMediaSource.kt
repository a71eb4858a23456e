package unnamed

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * An online song and the file it is downloaded to (named by its key in the app's music cache
 * folder).
 */
class MusicMediaSource(val url: String, val key: String) {

    private val file: File
        get() = File(File(VideoEditorApplication.getContext().cacheDir, "music"), key)

    /** The downloaded file's path, or "" while it is not downloaded. */
    fun getFilePath(): String = if (file.exists()) file.absolutePath else ""

    fun isDownloaded(): Boolean = file.exists()

    /** Downloads the song, telling the progress in percent; returns the file's path. */
    @Throws(IOException::class)
    fun download(onProgress: (Float) -> Unit): String {
        val target = file
        if (target.exists()) {
            return target.absolutePath
        }
        target.parentFile?.mkdirs()
        val part = File.createTempFile(target.name + ".part", null, target.parentFile)
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("download of $url failed: ${response.code()}")
            }
            val body = response.body() ?: throw IOException("empty body for $url")
            val total = body.contentLength()
            var done = 0L
            body.byteStream().use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        if (total > 0) {
                            onProgress(done * 100f / total)
                        }
                    }
                }
            }
        }
        if (!part.renameTo(target)) {
            throw IOException("cannot keep ${target.path}")
        }
        return target.absolutePath
    }

    companion object {
        private val client by lazy { OkHttpClient() }
    }
}
