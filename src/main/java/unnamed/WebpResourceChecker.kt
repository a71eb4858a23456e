package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor

/**
 * An animated (webp) resource moves with the text, which a subtitle cannot: a tap on one for a
 * subtitle is taken over and shows why; text stickers take it.
 */
object WebpResourceChecker {
    fun check(trackId: Long, resourceId: String?, videoEditor: VideoEditor): Boolean {
        val track = videoEditor.findTextTrack(trackId) ?: return true
        if (track.isSubtitle) {
            ToastUtils.showToast(com.zone.max.R.string.subtitle_not_support)
            return true
        }
        return false
    }
}
