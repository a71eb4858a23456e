package unnamed

import android.util.Size

object ClipSizeHelper {
    /** The clip's picture size as shown: width and height swap for a quarter turn; never below 1. */
    fun getClipSize(clip: Clip): Size {
        val width = maxOf(clip.width, 1)
        val height = maxOf(clip.height, 1)
        return if (clip.rotation % 180 != 0) Size(height, width) else Size(width, height)
    }
}
