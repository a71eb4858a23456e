package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.proto.kn.AssetTransform
import com.kwai.videoeditor.proto.kn.MaskOption
import com.kwai.videoeditor.proto.kn.PropertyKeyFrame

/**
 * Writes key frames into an asset. An asset with at most one frame is not animated: a written
 * frame replaces its single frame. An animated asset gets the frame at the selected key frame's
 * time, else at the frame's own time (a key frame is added there). Frame times count from the
 * asset's start.
 */
object KeyFrameWriter {
    private const val TIME_TOLERANCE = 1e-3

    @JvmStatic
    fun writeKeyFrame(editor: VideoEditor, asset: ClipTrack, frame: PropertyKeyFrame, selectedKeyFrame: Any?, notify: Boolean) {
        val frames = asset.getPropertyKeyFrames()
        if (frames.size <= 1) {
            setFrames(editor, asset, listOf(frame), notify)
            return
        }
        val time = (selectedKeyFrame as? Number)?.toDouble() ?: frame.timeStamp
        val written = frame.clone().also { it.timeStamp = time }
        setFrames(editor, asset, frames.filter { Math.abs(it.timeStamp - time) > TIME_TOLERANCE } + written, notify)
    }

    @JvmStatic
    fun updateKeyFrame(editor: VideoEditor, asset: ClipTrack, frame: PropertyKeyFrame, selectedKeyFrame: Any?, notify: Boolean) =
        writeKeyFrame(editor, asset, frame, selectedKeyFrame, notify)

    @JvmStatic
    fun applyKeyFrame(editor: VideoEditor, asset: ClipTrack, frame: PropertyKeyFrame, selectedKeyFrame: Any?, notify: Boolean) =
        writeKeyFrame(editor, asset, frame, selectedKeyFrame, notify)

    @JvmStatic
    fun write(editor: VideoEditor, asset: ClipTrack, frame: PropertyKeyFrame, selectedKeyFrame: Any?, notify: Boolean) =
        writeKeyFrame(editor, asset, frame, selectedKeyFrame, notify)

    /** The mask's shape, kind and reversal for every frame of the asset; each frame keeps its own mask placement. */
    @JvmStatic
    fun write(editor: VideoEditor, option: MaskOption, asset: ClipTrack) {
        val frames = asset.getPropertyKeyFrames().ifEmpty { listOf(PropertyKeyFrame()) }
        setFrames(editor, asset, frames.map { frame ->
            frame.clone().also {
                val own = it.maskOption?.transform
                it.maskOption = option.clone().also { mask -> if (own != null) mask.transform = own }
            }
        }, true)
    }

    /** The same mask, placement included, on every frame of the asset. */
    @JvmStatic
    fun writeMaskOption(editor: VideoEditor, option: MaskOption, asset: ClipTrack) {
        val frames = asset.getPropertyKeyFrames().ifEmpty { listOf(PropertyKeyFrame()) }
        setFrames(editor, asset, frames.map { frame -> frame.clone().also { it.maskOption = option.clone() } }, true)
    }

    /** Takes the mask off every frame of the asset. */
    @JvmStatic
    fun resetKeyFrame(editor: VideoEditor, asset: ClipTrack) {
        setFrames(editor, asset, asset.getPropertyKeyFrames().map { frame -> frame.clone().also { it.maskOption = null } }, true)
    }

    @JvmStatic
    fun addKeyFrame(editor: VideoEditor, asset: ClipTrack, frame: PropertyKeyFrame) {
        val frames = asset.getPropertyKeyFrames().filter { Math.abs(it.timeStamp - frame.timeStamp) > TIME_TOLERANCE }
        setFrames(editor, asset, frames + frame, true)
    }

    @JvmStatic
    fun deleteKeyFrame(editor: VideoEditor, asset: ClipTrack, time: Double) {
        setFrames(editor, asset, asset.getPropertyKeyFrames().filter { Math.abs(it.timeStamp - time) > TIME_TOLERANCE }, true)
    }

    /** Fills every main-track clip the same way and places each one with the transform, dropping its animation. */
    @JvmStatic
    fun applyTransformToAll(editor: VideoEditor, fitType: Int, transform: AssetTransform) {
        for (clip in editor.getProject().getTrackAssets()) {
            if (clip.getTrackType() == Clip.PlayerTrackType.nonEditableType) {
                continue
            }
            clip.setFitType(fitType)
            val frame = clip.getPropertyKeyFrames().firstOrNull()?.clone() ?: PropertyKeyFrame()
            frame.timeStamp = 0.0
            frame.assetTransform = transform.clone()
            setFrames(editor, clip, listOf(frame), false)
        }
        editor.updateProject(VideoEditor.OperationAction.PROJECT_CHANGE, true, true)
    }

    private fun setFrames(editor: VideoEditor, asset: ClipTrack, frames: List<PropertyKeyFrame>, notify: Boolean) {
        val sorted = frames.sortedBy { it.timeStamp }
        when (asset) {
            is Clip -> asset.setKeyFrames(sorted.toTypedArray())
            is StickerEffect -> asset.setKeyFrames(sorted)
            is TextTrackItem -> asset.setKeyFrames(sorted)
            else -> return
        }
        editor.updateProject(VideoEditor.OperationAction.PROJECT_CHANGE, true, notify)
    }
}
