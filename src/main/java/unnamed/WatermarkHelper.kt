package unnamed

import com.kwai.videoeditor.proto.kn.VideoAnimatedSubAssetModel
import java.io.File

/**
 * The export watermarks: ten pictures ("watermark_0".."watermark_9") among the editor's bundled
 * resources, each laid over the whole project as a sticker.
 */
object WatermarkHelper {
    @JvmStatic
    fun getWatermarkName(id: String): String = "watermark_$id"

    @JvmStatic
    fun getWatermarkEffect(project: VideoProject, id: String): StickerEffect {
        val path = File(EditorResManager.getResDir(), getWatermarkName(id)).path
        val range = TimeRange(0.0, project.duration)
        return StickerEffect(VideoAnimatedSubAssetModel()).apply {
            setId(TimestampGenerator.next())
            setPath(path)
            setResourceId(getWatermarkName(id))
            setDisplayRange(range)
            setTimeRange(range)
        }
    }
}
