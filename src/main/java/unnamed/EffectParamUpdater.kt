package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.proto.kn.EffectBasicAdjustValues

/** Puts picture adjustments on an asset as one project change. */
object EffectParamUpdater {
    fun update(editor: VideoEditor, effect: BasicAdjustEffect, values: EffectBasicAdjustValues) {
        effect.adjustValues = values
        editor.commit()
    }
}
