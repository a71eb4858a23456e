package unnamed

import android.graphics.RectF
import android.view.MotionEvent
import android.view.View

object TouchHitTester {
    /**
     * The sticker, text or picture-in-picture clip under a tap on the preview at project time
     * [time], or null. The project frame is fitted, centred, in [container] at [scale]. The model
     * keeps a size only for stickers (centred in the frame); texts and picture-in-picture clips
     * showing at the time cover the frame. Stickers come first, then texts, then clips; among the
     * hits the already selected item ([selectedId]) wins.
     */
    @JvmStatic
    fun hitTest(container: View, project: VideoProject, event: MotionEvent, scale: Float, selectedId: Long?, time: Double): Any? {
        if (scale <= 0f) {
            return null
        }
        val frameWidth = project.getWidth() * scale
        val frameHeight = project.getHeight() * scale
        val frameLeft = (container.width - frameWidth) / 2
        val frameTop = (container.height - frameHeight) / 2
        val x = (event.x - frameLeft) / scale
        val y = (event.y - frameTop) / scale
        val frame = RectF(0f, 0f, project.getWidth().toFloat(), project.getHeight().toFloat())
        if (!frame.contains(x, y)) {
            return null
        }
        val hits = ArrayList<Pair<Long, Any>>()
        for (sticker in project.getStickersAt(time)) {
            val halfW = sticker.getWidth() / 2f
            val halfH = sticker.getHeight() / 2f
            val box = RectF(frame.centerX() - halfW, frame.centerY() - halfH, frame.centerX() + halfW, frame.centerY() + halfH)
            if (box.contains(x, y)) {
                hits.add(Pair(sticker.getId(), sticker))
            }
        }
        for (text in project.getTextTracks()) {
            if (text.getDisplayRange().contains(time)) {
                hits.add(Pair(text.getId(), text))
            }
        }
        for (clip in project.getOverlayTracksAt(time)) {
            hits.add(Pair(clip.getId(), clip))
        }
        return (hits.firstOrNull { it.first == selectedId } ?: hits.firstOrNull())?.second
    }
}
