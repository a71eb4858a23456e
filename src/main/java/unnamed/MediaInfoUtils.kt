package unnamed

import android.media.MediaExtractor
import android.media.MediaFormat

/** Facts read from a media file's header. */
object MediaInfoUtils {
    /** The frame rate of the file's first video track, 0 when there is none or it cannot be read. */
    fun getFps(path: String?): Int {
        if (path.isNullOrEmpty()) {
            return 0
        }
        val extractor = MediaExtractor()
        return try {
            extractor.setDataSource(path)
            (0 until extractor.trackCount)
                .map { extractor.getTrackFormat(it) }
                .firstOrNull { it.getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true && it.containsKey(MediaFormat.KEY_FRAME_RATE) }
                ?.getInteger(MediaFormat.KEY_FRAME_RATE) ?: 0
        } catch (e: Exception) {
            0
        } finally {
            extractor.release()
        }
    }
}
