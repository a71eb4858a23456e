package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.kwai.video.editorsdk2.ThumbnailGenerator
import com.kwai.video.editorsdk2.model.nano.EditorSdk2

/**
 * Makes one frame of a one-clip project. The SDK's generator is asked first; when it gives no
 * picture the frame is read from the clip's file.
 */
class FrameThumbnailGenerator(
    context: Context,
    private val project: EditorSdk2.VideoEditorProject,
    separate: Boolean
) : ThumbnailGenerator(context, 0.0, project.projectOutputWidth, project.projectOutputHeight) {

    init {
        SetProjectSeparate(separate)
    }

    /** [time] is seconds into the clip's used part. */
    fun generate(time: Double, width: Int, height: Int, listener: OnFinishListener) {
        val request = newRequestBuilder()
            .setPositionByRenderPositionSec(time)
            .setThumbnailSize(width, height)
            .build()
        val result = getThumbnailSync(request)
        val bitmap = if (result.hasError()) frameFromFile(time) else result.thumbnailBitmap
        listener.onFinish(this, bitmap)
    }

    private fun frameFromFile(time: Double): Bitmap? {
        val asset = project.trackAssets?.firstOrNull() ?: return null
        val start = asset.clippedRange?.start ?: 0.0
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(asset.assetPath)
            retriever.getFrameAtTime(((start + time) * 1_000_000).toLong(), MediaMetadataRetriever.OPTION_CLOSEST)
        } catch (e: RuntimeException) {
            null
        } finally {
            retriever.release()
        }
    }
}
