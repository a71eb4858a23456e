package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File
import java.io.FileOutputStream

object BitmapUtils {
    /** Writes [bitmap] to [path] as JPEG (PNG when the name ends in .png); returns whether it was written. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, path: String?): Boolean {
        if (bitmap == null || path == null) return false
        return try {
            File(path).parentFile?.mkdirs()
            FileOutputStream(path).use { out ->
                val format = if (path.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                bitmap.compress(format, 90, out)
            }
        } catch (e: Exception) {
            Logger.e("BitmapUtils", "cannot write $path", e)
            false
        }
    }

    /** What [view] shows, drawn into a bitmap of [width] x [height]. */
    @JvmStatic
    fun captureView(view: View, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(maxOf(1, width), maxOf(1, height), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        if (view.width > 0 && view.height > 0) {
            canvas.scale(width.toFloat() / view.width, height.toFloat() / view.height)
        }
        view.draw(canvas)
        return bitmap
    }
}
