package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.kwai.videoeditor.transcode.TransCodeInfo
import com.kwai.video.editorsdk2.ExternalFilterRequestListenerV2
import java.io.File

/**
 * Cropped sticker images are only needed while a project is edited; a new process clears the ones
 * left from earlier runs.
 */
object ResourceStickerCropper {
    private var initialized = false

    /** The export filter of an MV template, which crops the template's resource stickers under this folder. */
    operator fun invoke(resourcePath: String): ExternalFilterRequestListenerV2 = StickerCropFilter(resourcePath)

    class StickerCropFilter(val resourcePath: String) : ExternalFilterRequestListenerV2

    /**
     * Cuts from the picture [src] names the part its template shows: the requested aspect, scaled by
     * [TransCodeInfo.scaleX]/[TransCodeInfo.scaleY] (percent) around its position (percent of the
     * picture). Writes it under [dir] in a folder named after the picture's folder and returns its
     * path; a video, an unreadable picture or one with no requested size is used as it is.
     */
    fun crop(src: TransCodeInfo, dir: String): String {
        if (src.type != TransCodeInfo.MediaType.PICTURE || src.reqWidth <= 0 || src.reqHeight <= 0) return src.path
        val source = File(src.path)
        val bitmap = BitmapFactory.decodeFile(src.path) ?: return src.path
        val aspect = src.reqWidth.toDouble() / src.reqHeight
        var width = minOf(bitmap.width.toDouble(), bitmap.height * aspect)
        var height = width / aspect
        width = (width * 100 / src.scaleX.coerceAtLeast(100.0)).coerceAtLeast(1.0)
        height = (height * 100 / src.scaleY.coerceAtLeast(100.0)).coerceAtLeast(1.0)
        val left = (bitmap.width * src.positionX / 100 - width / 2).coerceIn(0.0, bitmap.width - width)
        val top = (bitmap.height * src.positionY / 100 - height / 2).coerceIn(0.0, bitmap.height - height)
        val cropped = Bitmap.createBitmap(bitmap, left.toInt(), top.toInt(), width.toInt(), height.toInt())
        val out = File(File(dir, source.parentFile?.name ?: ""), "${source.nameWithoutExtension}_${src.reqWidth}x${src.reqHeight}.png")
        out.parentFile?.mkdirs()
        out.outputStream().use { cropped.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out.path
    }

    /** Deletes the stickers cropped for the template under [resourcePath], once its project is gone. */
    fun release(resourcePath: String, context: Context) {
        if (resourcePath.isBlank()) return
        File(EditorResManager.getResourceStickerCrop(), File(resourcePath).name).deleteRecursively()
    }

    @Synchronized
    fun init(context: Context) {
        if (initialized) {
            return
        }
        initialized = true
        File(EditorResManager.getResourceStickerCrop()).listFiles()?.forEach { it.deleteRecursively() }
    }
}
