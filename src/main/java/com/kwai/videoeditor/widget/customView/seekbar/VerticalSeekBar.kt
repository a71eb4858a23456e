package com.kwai.videoeditor.widget.customView.seekbar

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import unnamed.SeekBarTouchListener

/**
 * The text size bar: a seek bar that also tells a [SeekBarTouchListener] when a drag starts and
 * stops, beside its ordinary change listener.
 */
class VerticalSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SeekBar(context, attrs) {
    private var touchListener: SeekBarTouchListener? = null
    private var changeListener: OnSeekBarChangeListener? = null

    init {
        super.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                changeListener?.onProgressChanged(seekBar, progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                touchListener?.onStartTracking()
                changeListener?.onStartTrackingTouch(seekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                touchListener?.onStopTracking()
                changeListener?.onStopTrackingTouch(seekBar)
            }
        })
    }

    override fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener?) {
        changeListener = listener
    }

    fun setListener(listener: SeekBarTouchListener?) {
        touchListener = listener
    }

    /** A text size is a float; the bar shows it rounded. */
    fun setProgress(value: Float) {
        progress = Math.round(value)
    }
}
