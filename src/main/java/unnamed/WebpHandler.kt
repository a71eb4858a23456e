package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor

/** A tap on an animated (webp) background: taken over for a subtitle, as [WebpResourceChecker] tells. */
object WebpHandler {
    @JvmStatic
    fun applyWebpTemplate(trackId: Long, resourceId: String?, videoEditor: VideoEditor): Boolean =
        WebpResourceChecker.check(trackId, resourceId, videoEditor)
}
