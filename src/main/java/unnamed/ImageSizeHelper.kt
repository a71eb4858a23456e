package unnamed

import android.graphics.Point

object ImageSizeHelper {
    /** The width and height of the image at [path], read from its header (0 x 0 when it cannot be read). */
    fun getImageSize(path: String?): Point = ImageUtils.getImageSize(path).let { Point(it.width, it.height) }
}
