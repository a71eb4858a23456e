/*
 * Decides whether a transition can follow a main-track clip by comparing clip durations with
 * transition values. checkTransition returns 1 when the clip or the next clip is an image, 2 when
 * a neighbouring clip is too short for the transitions it would carry, and 0 otherwise.
 * canApplyTransition rejects only code 2. A null transition counts as zero length.
 */
package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.proto.kn.TransitionParam

/**
 * Transition (过渡) 检查器
 * 
 * 负责检查过渡操作的可行性
 */
object TransitionChecker {

    /** Whether [transitionParam] fits after main-track clip [trackId]: the clips around it must outlast it. */
    fun canApplyTransition(videoEditor: VideoEditor, trackId: Long, transitionParam: TransitionParam): Boolean {
        // An unknown id returns false. For the first and last clips, getOrNull passes a null
        // neighbour.
        val clips = videoEditor.getProject().getTrackAssets()
        val index = clips.indexOfFirst { it.getId() == trackId }
        if (index < 0) {
            return false
        }
        return checkTransition(transitionParam, clips[index], clips.getOrNull(index - 1), clips.getOrNull(index + 1)) != 2
    }
    
    /**
     * 检查转场
     */
    fun checkTransition(
        transitionParam: TransitionParam,
        targetAsset: Clip,
        previousAsset: Clip?,
        nextAsset: Clip?
    ): Int {
        return when {
            isImageAsset(targetAsset) || (nextAsset != null && isImageAsset(nextAsset)) -> 
                1
            
            // The target clip must outlast its own transition. For example, a duration of 0.4 with
            // a value of 0.5 gives 2.
            !isLongerThanTransition(targetAsset, transitionParam) -> 
                2
            
            // When the previous clip has a valid transition, the target clip carries both that
            // transition and its own. For example, a duration of 1.0 with its own value 0.5 and a
            // previous value 0.6 needs more than 1.1, so it gives 2.
            previousAsset != null && previousAsset.transitionParam.let{ it != null && isValidType(it.type) } &&
            !isLongerThanBothTransition(targetAsset, transitionParam, previousAsset, previousAsset.transitionParam) -> 
                2
            
            // The next clip also carries this transition. With no transition of its own, it must
            // outlast this one. With one, it must outlast the sum of both, and failing the check
            // that applies gives 2.
            nextAsset != null && isValidType(transitionParam.type) &&
            !(nextAsset.transitionParam == null && isLongerThanTransition(nextAsset, transitionParam)) &&
            !(nextAsset.transitionParam != null && isLongerThanBothTransition(nextAsset, nextAsset.transitionParam, targetAsset, transitionParam)) -> 
                2
            
            else -> 0
        }
    }

    fun isImageAsset(asset: Clip): Boolean {
        return asset.isImage()
    }

    fun isPlaceholder(asset: Clip): Boolean {
        return asset.trackType == Clip.PlayerTrackType.placeholderType
    }

    fun isLongerThanTransition(asset: Clip, transitionParam: TransitionParam?): Boolean {
        return asset.duration > (transitionParam?.value ?: 0.0)
    }
    
    fun isLongerThanBothTransition(
        asset: Clip,
        transitionParam: TransitionParam?, 
        preAsset: Clip, 
        preTransitionParam: TransitionParam?
    ): Boolean {
        return asset.duration > (transitionParam?.value ?: 0.0) + (preTransitionParam?.value ?: 0.0)
    }

    fun isValidType(type: Int): Boolean {
        return TransitionTypes.isValid(type)
    }

    fun getTransitionDuration(transition: TransitionParam): Double {
        return if (isValidType(transition.type)) transition.value else 0.0
    }

    /**
     * 获取当前剩余时长
     */
    fun getRemainingDuration(currentAsset: Clip): Double {
        var value = 0.0
        // Only a valid-type transition is subtracted. For example, a duration of 3.0 with a value
        // of 0.5 leaves 2.5, while an invalid type leaves 3.0.
        if(currentAsset.transitionParam != null && isValidType(currentAsset.transitionParam!!.type)){
            value = currentAsset.transitionParam!!.value
        }
        return currentAsset.duration - value
    }
}
