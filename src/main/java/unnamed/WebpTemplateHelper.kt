package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor

/** A tap on an animated (webp) template: taken over for a subtitle, as [WebpResourceChecker] tells. */
object WebpTemplateHelper {
    @JvmStatic
    fun applyWebp(trackId: Long, resourceId: Int, videoEditor: VideoEditor): Boolean =
        WebpResourceChecker.check(trackId, resourceId.toString(), videoEditor)
}
