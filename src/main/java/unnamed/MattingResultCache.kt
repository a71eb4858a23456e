package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap

/**
 * Cut-out results by "source path&kind" (kept across sessions), and the still pictures taken from
 * the sources to check them before a cut-out is asked for (kept while the matting list is open).
 */
object MattingResultCache {
    class Store(private val prefs: PreferenceStore) {
        fun get(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

        fun put(key: String, value: String) = prefs.putString(key, value)
    }

    private val stills = ConcurrentHashMap<String, String>()

    fun store(): Store = Store(PreferenceStore(AppContext.getContext(), "matting_result_cache"))

    /** A still picture of [path]: the picture itself, or a video's first frame; "" when there is none. */
    fun resultPathOf(path: String): String {
        stills[path]?.let { if (File(it).exists()) return it }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            return path
        }
        val retriever = MediaMetadataRetriever()
        val frame = try {
            retriever.setDataSource(path)
            retriever.getFrameAtTime(0)
        } catch (e: RuntimeException) {
            null
        } finally {
            retriever.release()
        }
        frame ?: return ""
        val out = File(AppContext.getContext().cacheDir, "matting_still_${path.hashCode()}.png")
        FileOutputStream(out).use { frame.compress(Bitmap.CompressFormat.PNG, 100, it) }
        stills[path] = out.absolutePath
        return out.absolutePath
    }

    /** The picture a face check reads for a still. */
    fun keyOf(resultPath: String): String = resultPath

    fun clear() {
        for (still in stills.values) {
            File(still).delete()
        }
        stills.clear()
    }
}
