package unnamed

import android.content.Context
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

    @Synchronized
    fun init(context: Context) {
        if (initialized) {
            return
        }
        initialized = true
        File(EditorResManager.getResourceStickerCrop()).listFiles()?.forEach { it.deleteRecursively() }
    }
}
