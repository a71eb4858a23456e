package unnamed

import android.view.View

object PreviewScaleHelper {
    /** Preview pixels per project pixel: the project frame fitted inside the preview view. */
    @JvmStatic
    fun calculateScale(preview: View, project: VideoProject): Float {
        val projectWidth = project.getWidth()
        val projectHeight = project.getHeight()
        if (projectWidth <= 0 || projectHeight <= 0) {
            return 1f
        }
        return Math.min(preview.width.toFloat() / projectWidth, preview.height.toFloat() / projectHeight)
    }
}
