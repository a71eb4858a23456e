package unnamed

import android.view.View

/** Scales between the preview, the project's frame and a clip's own pictures. */
object AssetScaleCalculator {
    @JvmStatic
    fun computePreviewScale(preview: View, project: VideoProject): Float = PreviewScaleUtils.getPreviewScale(preview, project)

    /** Clip pixels per project pixel as the clip is fitted (fit type 2: filled) into the project's frame. */
    @JvmStatic
    fun computeScale(clip: Clip, project: VideoProject): Float {
        val size = ClipSizeHelper.getClipSize(clip)
        if (project.getWidth() <= 0 || project.getHeight() <= 0) {
            return 1f
        }
        val ratioX = project.getWidth().toFloat() / size.width
        val ratioY = project.getHeight().toFloat() / size.height
        return 1f / if (clip.fitType == 2) maxOf(ratioX, ratioY) else minOf(ratioX, ratioY)
    }
}
