package unnamed

import android.view.View

/** How much the preview shrinks (or grows) the project's frame: the project fitted into the preview view. */
object PreviewScaleUtils {
    fun getPreviewScale(preview: View, project: VideoProject): Float {
        val width = project.getWidth()
        val height = project.getHeight()
        if (width <= 0 || height <= 0 || preview.width <= 0 || preview.height <= 0) {
            return 1f
        }
        return minOf(preview.width.toFloat() / width, preview.height.toFloat() / height)
    }
}
