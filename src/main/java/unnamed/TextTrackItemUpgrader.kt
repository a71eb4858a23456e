package unnamed

import com.kwai.videoeditor.proto.kn.TextModel

object TextTrackItemUpgrader {
    /** Old subtitles had no show flags and were always shown; their upgraded text models are shown too. */
    @JvmStatic
    fun upgrade(model: TextModel) {
        model.enabled = true
        model.visible = true
    }
}
