package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.TransitionConfig
import com.kwai.videoeditor.proto.kn.TransitionParam

object TransitionHelper {
    /** Transitions that blend two clips and so cannot follow the last clip. */
    fun isMiddleOnlyTransition(type: Int): Boolean =
        TransitionConfig.getTransitionByTransitionType(type)?.middleOnly ?: false

    /** Sets the transition after clip [trackId]; false when there is no such clip or it is too short for it. */
    fun applyTransition(videoEditor: VideoEditor, trackId: Long, transition: TransitionParam): Boolean {
        if (!TransitionChecker.canApplyTransition(videoEditor, trackId, transition)) {
            return false
        }
        videoEditor.updateTransition(trackId, transition)
        return true
    }
}
