package unnamed

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object ImageSaver {
    /** Writes [bitmap] to [path] in [format] at [quality]; returns whether it was written. */
    fun save(bitmap: Bitmap, path: String, quality: Int, format: Bitmap.CompressFormat): Boolean {
        File(path).parentFile?.mkdirs()
        return FileOutputStream(path).use { bitmap.compress(format, quality, it) }
    }
}
