package unnamed

import com.kwai.videoeditor.widget.customView.customeditorview.OperationView

object CoverRotationHelper {
    /** A sticker saved without a scale (0) takes the view's present scale and rotation. */
    fun applyCoverRotation(cover: VideoCover, index: Int, view: OperationView) {
        if (cover.getScale(index) == 0f) {
            cover.setScale(view.getScale(), index)
            cover.setRotation(view.getRotate(), index)
        }
    }
}
