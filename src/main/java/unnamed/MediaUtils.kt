package unnamed

import android.media.MediaMetadataRetriever

object MediaUtils {
    /** A media file's duration in milliseconds, read from the file; 0 when it cannot be read. */
    @JvmStatic
    fun getDuration(path: String?): Long {
        if (path.isNullOrEmpty()) {
            return 0L
        }
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: RuntimeException) {
            0L
        } finally {
            retriever.release()
        }
    }
}
