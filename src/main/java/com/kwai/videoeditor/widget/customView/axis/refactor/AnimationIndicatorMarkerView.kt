/*
 * Draws animation indicators over a clip: a row of evenly spaced dots, an arrow reaching in from
 * the left edge and an arrow reaching in from the right edge, in any combination. setIndicators
 * stores a scale and three optional values. It hides the view through alpha when all three values
 * are null, shows it otherwise, and requests a redraw. onDraw turns each value into pixels as
 * width / scale * value. The arrow colour comes from a styled attribute and setArrowColorRes can
 * replace it; the dot colour is a fixed resource.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.kwai.videoeditor.R
import unnamed.DeviceIdProvider

/**
 * 动画指示器
 * 点，指向左，指向右三种组合
 */
class AnimationIndicatorMarkerView : View {
  private var dotValue: Double? = null
  private var rightValue: Double? = null
  private var leftValue: Double? = null
  /**
   * Divisor for converting values to pixels; onDraw draws nothing when it is zero or negative.
   */
  private var scale : Double = 1.0

  private val paint = Paint()
  private var dotRadius = DeviceIdProvider.dpToPx(1.5F).toFloat()
  private var arrowWidth = DeviceIdProvider.dpToPx(3F).toFloat()
  private var arrowPath = Path()
  private val arrowInset = DeviceIdProvider.dpToPx(1.5F).toFloat()

  private var dotColor = Color.WHITE
  private var arrowColor = 0

  constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
    paint.style = Paint.Style.FILL
    paint.isAntiAlias = true
    paint.isDither = true
    // Starts invisible until setIndicators supplies at least one non-null value.
    alpha = 0F

    val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AnimationIndicatorMarkerView)
    // The attribute defaults to white; a null typed array leaves the colour at 0.
    arrowColor = typedArray?.getColor(R.styleable.AnimationIndicatorMarkerView_indicatorArrowColor, Color.WHITE) ?: 0
    typedArray?.recycle()
    dotColor = resources.getColor(R.color.animation_marker_view_point)
  }

  fun setIndicators(scale: Double, leftValue: Double?, rightValue: Double?, dotValue: Double?) {
    this.scale = scale
    this.leftValue = leftValue
    this.rightValue = rightValue
    this.dotValue = dotValue
    if (leftValue == null && rightValue == null && dotValue == null) {
      alpha = 0F
    } else {
      alpha = 1F
    }
    invalidate()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    if (scale <= 0) {
      return
    }

    dotValue?.let {
      if (it > 0) {
        //绘制点
        paint.color = dotColor
        //每个点的间距
        val interval = width / scale * it
        if (interval <= 0) {
          // Returning here ends onDraw, so both arrows are skipped too; a zero width produces this
          // case.
          return
        }
        var drawPosition = interval

        while (drawPosition < width) {
          canvas.drawCircle(drawPosition.toFloat(), height / 2F, dotRadius, paint)
          drawPosition += interval
        }

      }
    }

    leftValue?.let {
      //绘制左指向箭头
      paint.color = arrowColor
      // The arrow body stops arrowWidth short so that the tip lands on the value's pixel position.
      // Width 300, scale 10 and value 3 put the tip at x 90.
      val draw = (width / this.scale) * it - arrowWidth
      arrowPath.reset()
      // arrowInset keeps the shape's top and bottom edges off the view's edges.
      arrowPath.moveTo(0F, arrowInset)
      arrowPath.lineTo(draw.toFloat(), arrowInset)
      arrowPath.lineTo(draw.toFloat() + arrowWidth, height / 2F)
      arrowPath.lineTo(draw.toFloat(), height.toFloat() - arrowInset)
      arrowPath.lineTo(0F, height.toFloat() - arrowInset)
      arrowPath.close()
      canvas.drawPath(arrowPath, paint)
    }

    rightValue?.let {
      //绘制右指向箭头
      paint.color = arrowColor
      val draw = (width / this.scale) * it - arrowWidth
      arrowPath.reset()
      // Mirror of the left arrow: the shape starts at the right edge and its tip points left,
      // ending at width minus the pixel length.
      arrowPath.moveTo(width.toFloat(), arrowInset)
      arrowPath.lineTo(width.toFloat() - draw.toFloat(), arrowInset)
      arrowPath.lineTo(width.toFloat() - draw.toFloat() - arrowWidth, height / 2F)
      arrowPath.lineTo(width.toFloat() - draw.toFloat(), height.toFloat() - arrowInset)
      arrowPath.lineTo(width.toFloat(), height.toFloat() - arrowInset)
      arrowPath.close()
      canvas.drawPath(arrowPath, paint)
    }
  }

  /**
   * The resource is resolved immediately and overrides the colour read from the attributes.
   */
  fun setArrowColorRes(colorRes: Int) {
    arrowColor = context.resources.getColor(colorRes)
    invalidate()
  }
}
