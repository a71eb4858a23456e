package unnamed

import android.content.Context
import java.io.File

/**
 * Cropped sticker images are only needed while a project is edited; a new process clears the ones
 * left from earlier runs.
 */
object ResourceStickerCropper {
    private var initialized = false

    @Synchronized
    fun init(context: Context) {
        if (initialized) {
            return
        }
        initialized = true
        File(EditorResManager.getResourceStickerCrop()).listFiles()?.forEach { it.deleteRecursively() }
    }
}
