package unnamed

import android.view.View

/** The preview's scale of the project's frame, as [PreviewScaleUtils] gives it. */
object PreviewScaleCalculator {
    fun calculate(preview: View, project: VideoProject): Float = PreviewScaleUtils.getPreviewScale(preview, project)
}
