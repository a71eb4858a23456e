/*
 * Draws an "add music" prompt, an icon followed by a text label, inside a timeline track marker.
 * The prompt's horizontal position is tied to the screen's horizontal centre. initResources sets
 * up the paints, icon, background colour and string once per constructor. onLayout derives the
 * vertical positions and a background rectangle beyond the view's right edge from the current
 * size. onDraw reads the visible area and window position on every frame to choose where the
 * prompt starts, and draws only while enabled.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.customView.axis.TimeLineData
import unnamed.DensityUtils

/**
 * 添加音乐占位view
 */
class AddMusicPlaceHolder : MarkerView<TimeLineData.TrackData> {
  /**
   * Assigned only in initResources; onLayout and onDraw both read its intrinsic width and height.
   */
  lateinit var iconDrawable: Drawable
  /**
   * Half the screen width in pixels, fixed when the view is built; onDraw uses it as the
   * horizontal anchor.
   */
  private val centerX = DensityUtils.getScreenWidth() / 2
  private val visibleRect = Rect()
  private val textPaint = Paint()
  private var baselineY = 0F
  private var centerY = 0
  private val backgroundPaint = Paint()
  /**
   * Reused buffer for getLocationInWindow, where index 0 holds the view's x in the window.
   */
  private val locationInWindow = IntArray(2)

  //尺寸数据
  var drawableTop = 0
  /**
   * Gap before the icon in onDraw, and one term of overlapRect's width in onLayout.
   */
  var padding = DensityUtils.dpToPx(10F)
  var drawablePadding = 0

  /** 覆盖的矩形 **/
  val overlapRect = Rect()

  /**
   * Replaced by the localised string in initResources; onLayout measures it to size overlapRect.
   */
  var text = ""

  constructor(context: Context) : super(context) {
    initResources(context)
  }

  constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
    initResources(context)
  }

  constructor(context: Context, attributeSet: AttributeSet?, i: Int) : super(
    context,
    attributeSet, i
  ) {
    initResources(context)
  }

  private fun initResources(context: Context) {
    textPaint.isAntiAlias = true
    textPaint.color = Color.WHITE
    textPaint.textSize = DensityUtils.dpToPx(10F).toFloat()

    context.getDrawable(R.drawable.add_music_icon)?.also {
      iconDrawable = it
    }

    drawablePadding = DensityUtils.dpToPx(4F)

    backgroundPaint.isAntiAlias = true
    backgroundPaint.color = ContextCompat.getColor(context, R.color.edit_menu_background)

    text = context.getString(R.string.timeline_add_music)
  }

  fun setEnabledAndRedraw(enable: Boolean) {
    isEnabled = enable
    invalidate()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    getLocalVisibleRect(visibleRect)
    getLocationInWindow(locationInWindow)
    if (isEnabled) {
      // 绘制不要动
      var startDraw = padding
      if (visibleRect.left == 0) {
        // The view's left edge is visible, so the start is shifted by the distance from the view
        // to screen centre. For example, screen width 1080 gives centerX 540; with the view at
        // window x 200 and padding 30, startDraw is 370, which lands 30 px right of screen centre.
        startDraw += centerX - locationInWindow[0]
      } else if (visibleRect.left > 0) {
        // Part of the view is scrolled off to the left, so the hidden width is added to the
        // anchor.
        startDraw += centerX + visibleRect.left
      }
      iconDrawable.setBounds(
        startDraw, drawableTop, startDraw + iconDrawable.intrinsicWidth,
        drawableTop + iconDrawable.intrinsicHeight
      )
      iconDrawable.draw(canvas)
      canvas.drawText(text, startDraw + drawablePadding + iconDrawable.intrinsicWidth.toFloat(), baselineY, textPaint)
      // overlapRect begins at the view's width, so it is painted only when the visible area
      // reaches at least that far.
      if (overlapRect.left <= visibleRect.right) {
        canvas.drawRect(overlapRect, backgroundPaint)
      }
    }
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    super.onLayout(changed, l, t, r, b)

    centerY = height / 2
    // Adding half of |ascent + descent| to the centre centres the glyphs vertically. With ascent
    // -28 and descent 7 the baseline sits 10.5 px below centre.
    baselineY = centerY + Math.abs(textPaint.ascent() + textPaint.descent()) / 2

    drawableTop = (height - iconDrawable.intrinsicHeight) / 2

    // The rectangle extends right from the view's edge by the icon width, padding, four drawable
    // gaps and the measured text width.
    overlapRect.right = width + iconDrawable.intrinsicWidth + padding + drawablePadding * 4 + textPaint.measureText(text).toInt()
    overlapRect.top = 0
    overlapRect.bottom = height
    overlapRect.left = width
  }
}
