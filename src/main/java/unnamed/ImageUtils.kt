package unnamed

import android.graphics.BitmapFactory
import android.util.Size

object ImageUtils {
    /** The pixel size stored in the image file's header (0 x 0 when it cannot be read). */
    fun getImageSize(path: String?): Size {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return Size(maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
    }
}
