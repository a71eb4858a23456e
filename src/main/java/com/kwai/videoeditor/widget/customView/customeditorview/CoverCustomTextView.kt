/*
 * Gives the text an outline by keeping a second, hidden-from-layout TextView whose paint strokes
 * the glyphs, and drawing it onto the same canvas just before this view's own fill. Measure,
 * layout and layout params are forwarded to that copy so it lines up with this view. onMeasure is
 * where the copy's text is kept in sync. The setters change only the outline.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

class CoverCustomTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {
    // Outlined copy of the text, drawn beneath it
    var strokeText = TextView(context, attrs, defStyleAttr)

    init {
        // Stroke style with width 3 draws only glyph edges, in black unless setStokeColor changes
        // it.
        strokeText.paint?.apply {
            strokeWidth = 3.0f
        }?.apply {
            style = Paint.Style.STROKE
        }
        strokeText.setTextColor(Color.BLACK)
        strokeText.gravity = gravity
    }

    override fun onDraw(canvas: Canvas) {
        // Drawing the stroke copy first puts the outline under the filled text.
        strokeText.draw(canvas)
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The copy takes on this view's bounds so its text wraps at the same width.
        strokeText.layout(left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val strokeContent = strokeText.text
        // The text is copied only when it differs, and the redraw is requested so the new outline
        // appears.
        if (strokeContent == null || strokeContent != text) {
            strokeText.text = text
            postInvalidate()
        }
        strokeText.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        strokeText.layoutParams = params
    }

    fun setStokeColor(color: Int) {
        strokeText.setTextColor(color)
    }

    fun setStokeTypeface(type: Typeface?) {
        strokeText.typeface = type
    }

    fun setStrokeWidth(width: Float) {
        // The paint width changes without a redraw request, so it shows on the next draw.
        strokeText.paint?.apply {
            strokeWidth = width
        }
    }
}
