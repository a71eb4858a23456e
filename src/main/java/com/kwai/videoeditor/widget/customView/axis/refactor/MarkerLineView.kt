/*
 * A marker that wraps an inflated layout as a thin coloured strip. create builds the view in code,
 * sets its data and adds the inflated layout at wrap-content width and 1 dp height. It then fills
 * that layout with the given colour resource. setData only delegates to MarkerView.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.kwai.videoeditor.widget.customView.axis.TimeLineData
import unnamed.DensityUtils

class MarkerLineView : MarkerView<TimeLineData.TrackData>{

  companion object {

    /**
     * colorId must be a colour resource id, since it is resolved through resources.getColor.
     */
    fun create(context: Context, layoutId: Int, data: TimeLineData.TrackData?, colorId: Int): MarkerLineView {
      val lineView = MarkerLineView(context)
      val inflatedLayout = View.inflate(context, layoutId, null)
      lineView.setData(data)
      val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(1F))
      lineView.addView(inflatedLayout, layoutParams)
      inflatedLayout.setBackgroundColor(context.resources.getColor(colorId))
      return lineView
    }
  }

  constructor(context: Context) : super(context)

  constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

  constructor(context: Context, attributeSet: AttributeSet?, i: Int) : super(context, attributeSet, i)

  override fun setData(track: TimeLineData.TrackData?) {
    super.setData(track)
  }

}
