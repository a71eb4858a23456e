package unnamed

import android.graphics.Paint

/**
 * What to add to a line's y so that text drawn on it is centred on that line.
 */
fun Paint.textCenterOffset(): Float {
    val metrics = fontMetrics
    return -(metrics.ascent + metrics.descent) / 2f
}

fun Paint.textWidth(text: String): Float = measureText(text)
