package unnamed

import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textSize
import com.kwai.videoeditor.proto.kn.AssetTransform

object TouchHitTester {
    /**
     * The sticker, text or picture-in-picture clip under a tap on the preview at project time
     * [time], or null. The project frame is fitted, centred, in [container] at [scale]. Each item
     * is hit only inside its own box, centred where its transform puts it (x, y in percent of the
     * frame) and as large as the preview draws it: a sticker's picture at its key frame's width (a
     * percentage that holds the preview's scale too), a picture-in-picture clip's picture at its key
     * frame's scale, a text's words (a square of its font size for each character: the default font
     * size times its size) at its scale; those scales are percentages (100 = own size), times the
     * preview's. Stickers come first, then texts, then clips; among the hits the already selected
     * item ([selectedId]) wins.
     */
    @JvmStatic
    fun hitTest(container: View, project: VideoProject, event: MotionEvent, scale: Float, selectedId: Long?, time: Double): Any? {
        if (scale <= 0f) {
            return null
        }
        val frameWidth = project.getWidth() * scale
        val frameHeight = project.getHeight() * scale
        val frame = RectF(0f, 0f, frameWidth, frameHeight).apply { offset((container.width - frameWidth) / 2, (container.height - frameHeight) / 2) }
        if (!frame.contains(event.x, event.y)) {
            return null
        }
        fun inBox(transform: AssetTransform?, width: Double, height: Double): Boolean = transform != null &&
            Math.abs(event.x - frame.left - transform.x / 100 * frameWidth) <= width / 2 &&
            Math.abs(event.y - frame.top - transform.y / 100 * frameHeight) <= height / 2
        val hits = ArrayList<Pair<Long, Any>>()
        for (sticker in project.getStickersAt(time)) {
            val transform = TimelineUtils.keyFrameAt(project, time, sticker).assetTransform
            val zoom = (transform?.width ?: 0.0) / 100 / scale
            if (inBox(transform, sticker.getWidth() * zoom, sticker.getHeight() * zoom)) {
                hits.add(Pair(sticker.getId(), sticker))
            }
        }
        for (text in project.getTextTracks()) {
            val transform = text.textModel.transform
            val lines = text.textModel.text.lines()
            val fontSize = TextSizeCalculator.DEFAULT_FONT_SIZE * text.textModel.textSize * (transform?.scale ?: 0.0) / 100 * scale
            if (text.getDisplayRange().contains(time) && inBox(transform, fontSize * lines.maxOf { it.length }, fontSize * lines.size)) {
                hits.add(Pair(text.getId(), text))
            }
        }
        for (clip in project.getOverlayTracksAt(time)) {
            val transform = TimelineUtils.keyFrameAt(project, time, clip).assetTransform
            val zoom = (transform?.scale ?: 0.0) / 100 * scale
            if (inBox(transform, clip.getWidth() * zoom, clip.getHeight() * zoom)) {
                hits.add(Pair(clip.getId(), clip))
            }
        }
        return (hits.firstOrNull { it.first == selectedId } ?: hits.firstOrNull())?.second
    }
}
