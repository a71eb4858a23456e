/*
 * Draws a short text on a background drawable, pinned to the right edge of the part of the view
 * currently visible and inset by a margin. setText stores the text and measures its bounds. onDraw
 * reads the visible rectangle and recomputes textLeft from those bounds, the padding and the
 * margin before drawing. updateTextLeft repeats the same computation without drawing, so callers
 * can read textLeft between frames. Padding and margin come from styled attributes and default to
 * 0.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.kwai.videoeditor.R
import unnamed.DensityUtils

/**
 * 时间轴右侧标签文字
 */
class DurationTextView : View {

  lateinit var textBgDrawable: Drawable
  private val visibleRect = Rect()
  private val textBounds = Rect()
  val paint = TextPaint()

  private var innerPadding = 0
  private var rightMargin = 0

  /**
   * Left x of the background in view coordinates; it can be read from outside but is written only
   * inside this class.
   */
  var textLeft: Int = 0
    private set
  //显示文本内容，支持内容为空
  private var text = ""

  constructor(context: Context) : super(context) {
    init(context, null)
  }

  constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
    init(context, attributeSet)
  }

  constructor(context: Context, attributeSet: AttributeSet?, i: Int) : super(context, attributeSet, i) {
    init(context, attributeSet)
  }

  private fun init(context: Context, attributeSet: AttributeSet?) {
    paint.isAntiAlias = true
    paint.textSize = DensityUtils.dpToPx(9F).toFloat()
    paint.color = Color.WHITE

    context.getDrawable(R.drawable.axis_duration_shape)?.also {
      textBgDrawable = it
    }

    context.obtainStyledAttributes(attributeSet, R.styleable.DurationTextView).also { typedArray ->
      innerPadding = typedArray.getDimensionPixelSize(R.styleable.DurationTextView_durationTextPadding, 0)
      rightMargin = typedArray.getDimensionPixelSize(R.styleable.DurationTextView_durationTextMargin, 0)
      typedArray.recycle()
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    getLocalVisibleRect(visibleRect)
    // For example, visible right 500, text width 40, padding 6 and margin 10 give 500 - 40 - 12 -
    // 10 = 438, so the background spans 438 to 490.
    textLeft = visibleRect.right - textBounds.width() - innerPadding * 2 - rightMargin
    textBgDrawable.setBounds(textLeft, 0, textLeft + textBounds.width() + innerPadding * 2, height)
    textBgDrawable.draw(canvas)

    val baseLineY = height / 2 + Math.abs(paint.ascent() + paint.descent()) / 2
    canvas.drawText(text, textLeft + innerPadding.toFloat(), baseLineY, paint)
  }

  fun setText(text: String) {
    this.text = text
    // textBounds feeds onDraw and updateTextLeft. Before setText is first called it is an empty
    // Rect, so the background is only the padding wide.
    paint.getTextBounds(text, 0, text.length, textBounds)
    invalidate()
  }

  fun updateTextLeft() {
    getLocalVisibleRect(visibleRect)
    textLeft = visibleRect.right - textBounds.width() - innerPadding * 2 - rightMargin
  }
}
