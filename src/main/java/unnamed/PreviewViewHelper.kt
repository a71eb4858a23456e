package unnamed

import android.view.View

object PreviewViewHelper {
    /** How much the preview shrinks or grows the project's frame: the preview's width over the project's. */
    fun getPreviewScale(previewView: View, project: VideoProject): Float {
        val projectWidth = project.getWidth()
        return if (projectWidth > 0) previewView.width.toFloat() / projectWidth else 1f
    }
}
