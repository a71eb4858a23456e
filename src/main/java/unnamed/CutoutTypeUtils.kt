package unnamed

import android.graphics.BitmapFactory

/** Picture kinds a cut-out check reads: 1 JPEG, 2 PNG, 0 anything else. */
object CutoutTypeUtils {
    fun typeCode(path: String): Int {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        return when (bounds.outMimeType) {
            "image/jpeg" -> 1
            "image/png" -> 2
            else -> 0
        }
    }
}
