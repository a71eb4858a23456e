package unnamed

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/** Writes a picture to a JPEG file, making its folder when needed. */
object BitmapSaver {
    @JvmStatic
    fun save(bitmap: Bitmap, targetPath: String): Boolean {
        val file = File(targetPath)
        file.parentFile?.mkdirs()
        return FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    }
}
