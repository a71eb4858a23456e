package unnamed

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/**
 * A centre guide shown while dragging: orientation 1 is the vertical line at half the width, 0 the
 * horizontal line at half the height.
 */
class GuideLine(private val orientation: Int) {
    var visible = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = DensityUtils.dpToPx(1f).toFloat()
    }

    fun draw(): Boolean = visible

    fun draw(visible: Boolean) {
        this.visible = visible
    }

    fun draw(canvas: Canvas, width: Int, height: Int) {
        if (!visible) {
            return
        }
        if (orientation == 1) {
            val x = width / 2f
            canvas.drawLine(x, 0f, x, height.toFloat(), paint)
        } else {
            val y = height / 2f
            canvas.drawLine(0f, y, width.toFloat(), y, paint)
        }
    }
}
