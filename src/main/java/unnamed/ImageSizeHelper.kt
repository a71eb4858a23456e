package unnamed

import android.graphics.BitmapFactory
import android.graphics.Point

object ImageSizeHelper {
    /** The width and height of the image at [path], read from its header (0 x 0 when it cannot be read). */
    fun getImageSize(path: String?): Point {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return Point(maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
    }
}
