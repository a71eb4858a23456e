/*
 * Marker view typed to TimeLineData.AudioTrack; it declares only two constructors that pass
 * straight to MarkerView and adds no behaviour.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor

import android.content.Context
import android.util.AttributeSet
import com.kwai.videoeditor.widget.customView.axis.TimeLineData

/**
 * 音频空白视图
 */
class AudioEmptyMarkView : MarkerView<TimeLineData.AudioTrack> {
  constructor(context: Context) : super(context)
  constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
}
