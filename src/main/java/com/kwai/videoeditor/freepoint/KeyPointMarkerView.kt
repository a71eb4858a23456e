/*
 * Strip that shows key points. inflate creates it from a layout and attaches KeyPointData.
 * bindData then finds the inner KeyPointView and hands it the data and offsetMargin, after which
 * the listener and scroll offset can reach it. Its width follows the data's duration divided by
 * its scale, plus the margin on both sides.
 */
package com.kwai.videoeditor.freepoint

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.kwai.videoeditor.R
import unnamed.KeyPointData
import unnamed.KeyPointMarkerListener

class KeyPointMarkerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : PointMarkVew<KeyPointData>(context, attrs,defStyleAttr) {

    private var keyPointView: KeyPointView? = null
    var offsetMargin = 0

    companion object {
        fun inflate(context: Context, layoutId: Int, pointData: KeyPointData): KeyPointMarkerView {
            val view = View.inflate(context, layoutId, null) as KeyPointMarkerView
            view.data = pointData
            return view
        }
    }

    private fun initView() {
        // The margin is copied on each bind, so offsetMargin has to be set before bindData to take
        // effect.
        keyPointView = findViewById<KeyPointView>(R.id.key_point_view)?.also {
            it.offsetMargin = offsetMargin
        }
    }

    fun bindData() {
        initView()
        keyPointView?.bindData(data)
    }
    //总长度有变化时候
    override fun updateWidth() {
        val layoutParams = layoutParams
        // If timeToPixel returns 600 and offsetMargin is 15, the width becomes 630.
        val width = timeToPixel(data.trackDuration/data.scale)
        layoutParams.width = width.toInt() + 2 * offsetMargin
        setLayoutParams(layoutParams)
        // Rebinds so the inner view picks up the data at its new scale.
        bindData()
    }

    fun setListener(listener: KeyPointMarkerListener){
        // Does nothing until bindData has found the KeyPointView.
        keyPointView?.listener = listener
    }

    fun setScrollOffset(x: Int) {
        // Like setListener, this takes effect only after bindData.
        keyPointView?.scrollOffset = x
    }
}
