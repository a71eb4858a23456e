package unnamed

import android.view.View

/** The preview a text's frame is laid over: its size in pixels and the project's size. */
class PreviewFrame(val width: Int, val height: Int, val projectWidth: Int, val projectHeight: Int)

object OperateValueFactory {
    @JvmStatic
    fun create(preview: View, project: VideoProject): PreviewFrame =
        PreviewFrame(preview.width, preview.height, project.width, project.height)
}
