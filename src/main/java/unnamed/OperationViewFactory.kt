package unnamed

import android.graphics.RectF
import android.view.View
import android.widget.RelativeLayout
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.height
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.width
import com.kwai.videoeditor.widget.customView.customeditorview.AbsOperationView
import com.kwai.videoeditor.widget.customView.customeditorview.EditorPreviewLayout
import com.kwai.videoeditor.widget.customView.customeditorview.SubtitleOperationWrapperView

/** Makes and places the frame of a selected text over the preview. */
object OperationViewFactory {
    /** The frame of [track], added to [container] and placed; [showButtons] false hides its edit and copy buttons. */
    @JvmStatic
    fun createView(track: TextTrackItem, frame: PreviewFrame, container: EditorPreviewLayout, showButtons: Boolean): SubtitleOperationWrapperView {
        val view = SubtitleOperationWrapperView(container.context)
        container.addView(view, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        view.child?.let { child ->
            child.addView(View(child.context)) // the text's box, which the frame goes round
            child.setTipsAndEditBtnVisibility(showButtons)
            child.setCopyBtnVisibility(showButtons)
            bindOperation(child, track, frame)
        }
        return view
    }

    /**
     * Sizes and places the box of the frame [view] (its first child) as [track] shows on the preview
     * [frame]: its measured size scaled to the preview, centred where its transform puts it (x, y in
     * percent), turned by its rotation. A frame not laid out yet is placed when it is.
     */
    @JvmStatic
    fun bindOperation(view: View, track: TextTrackItem, frame: PreviewFrame) {
        val transform = track.textModel?.transform ?: FadeCalculator.defaultTransform()
        val ratio = if (frame.projectWidth > 0) frame.width.toDouble() / frame.projectWidth else 1.0
        val width = (track.width * ratio).toInt().coerceAtLeast(1)
        val height = (track.height * ratio).toInt().coerceAtLeast(1)
        val operation = view as? AbsOperationView ?: return
        val box = operation.getChildAt(0) ?: return
        if (box.layoutParams?.width != width || box.layoutParams?.height != height) {
            box.layoutParams = android.widget.FrameLayout.LayoutParams(width, height)
        }
        box.rotation = transform.rotation.toFloat()
        // Unturned, so the frame's rotation is what a gesture adds to the text's.
        operation.updateTransform(android.graphics.PointF(transform.x.toFloat(), transform.y.toFloat()), 100f, 0f)
    }

    /** The texts' boxes on the preview, keyed by their ids: their measured sizes. */
    @JvmStatic
    fun getBoundingBoxes(tracks: List<TextTrackItem>): List<Pair<String, RectF>>? =
        tracks.map { it.id.toString() to RectF(0f, 0f, it.width.toFloat(), it.height.toFloat()) }

    /**
     * The frame of a picture-in-picture [clip], added to [container]: a box of the clip's size as
     * the preview shows it, placed as its key frame at [playerTime] puts it.
     */
    @JvmStatic
    fun create(playerTime: Double, clip: Clip, assetSize: android.util.Size, previewScale: Float, container: EditorPreviewLayout, project: VideoProject): com.kwai.videoeditor.widget.customView.customeditorview.SubTrackOperationView {
        val view = com.kwai.videoeditor.widget.customView.customeditorview.SubTrackOperationView(container.context)
        val box = View(container.context)
        view.addView(box, android.widget.FrameLayout.LayoutParams(
            (assetSize.width * previewScale).toInt().coerceAtLeast(1), (assetSize.height * previewScale).toInt().coerceAtLeast(1)))
        view.mMinScale = getMinScale(assetSize, project)
        view.MAX_SCALE = getMaxScale(assetSize, project)
        container.addView(view, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        val transform = TimelineUtils.keyFrameAt(project, playerTime, clip).transform ?: FadeCalculator.defaultTransform()
        view.post {
            view.setTransform(android.graphics.PointF(transform.x.toFloat(), transform.y.toFloat()), (transform.scale / previewScale).toFloat(), transform.rotation.toFloat())
        }
        return view
    }

    /** The smallest scale of a picture-in-picture clip: a twentieth of the frame's shorter side. */
    @JvmStatic
    fun getMinScale(assetSize: android.util.Size, project: VideoProject): Float {
        val side = minOf(project.getWidth(), project.getHeight()).takeIf { it > 0 } ?: return 0.05f
        return (side / 20f) / maxOf(assetSize.width, assetSize.height, 1)
    }

    /** The largest scale of a picture-in-picture clip: twice the frame's longer side. */
    @JvmStatic
    fun getMaxScale(assetSize: android.util.Size, project: VideoProject): Float {
        val side = maxOf(project.getWidth(), project.getHeight()).takeIf { it > 0 } ?: return 5f
        return maxOf(side * 2f / maxOf(minOf(assetSize.width, assetSize.height), 1), 1f)
    }

    /** [angle] in degrees brought into 0 until 360. */
    @JvmStatic
    fun normalizeAngle(angle: Float): Double = ((angle % 360f + 360f) % 360f).toDouble()
}
