package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Where a preview opens from: the item's index, the screen bounds of its view (empty when the
 * item is not laid out) and the media's width-to-height ratio (0 when unknown).
 */
class PreviewRequest(val index: Int, val sourceBounds: Rect, val ratio: Float)

class PreviewRequestBuilder {
    fun build(list: RecyclerView?, index: Int, ratio: Float = 0f): PreviewRequest {
        val bounds = Rect()
        list?.layoutManager?.findViewByPosition(index)?.let { boundsOnScreen(it, bounds) }
        return PreviewRequest(index, bounds, ratio)
    }

    private fun boundsOnScreen(view: View, out: Rect) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        out.set(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }
}
