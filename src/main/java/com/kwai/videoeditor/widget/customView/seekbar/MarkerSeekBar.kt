package com.kwai.videoeditor.widget.customView.seekbar

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import unnamed.MarkerSeekBarListener

/**
 * Picks a playback speed from MIN_SPEED to MAX_SPEED on a logarithmic scale, so 1x sits in the
 * middle and halving or doubling the speed moves the thumb the same distance.
 */
class MarkerSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : SeekBar(context, attrs, defStyleAttr) {
    private var listener: MarkerSeekBarListener? = null

    init {
        max = STEPS
        progress = progressOf(1.0)
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    listener?.onSpeedChanged(speedOf(progress))
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                listener?.onSeekStart()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                listener?.onSeekStop()
            }
        })
    }

    fun setSeekBarListener(listener: MarkerSeekBarListener?) {
        this.listener = listener
    }

    /** Moves the thumb to [speed] without telling the listener. */
    fun setDefaultSpeed(speed: Double) {
        progress = progressOf(speed)
    }

    fun getSpeed(): Double = speedOf(progress)

    private fun speedOf(progress: Int): Double {
        val speed = MIN_SPEED * (MAX_SPEED / MIN_SPEED).pow(progress.toDouble() / STEPS)
        return (speed * 10).roundToInt() / 10.0
    }

    private fun progressOf(speed: Double): Int {
        val clamped = speed.coerceIn(MIN_SPEED, MAX_SPEED)
        return (ln(clamped / MIN_SPEED) / ln(MAX_SPEED / MIN_SPEED) * STEPS).roundToInt()
    }

    companion object {
        const val MIN_SPEED = 0.1
        const val MAX_SPEED = 10.0
        private const val STEPS = 1000
    }
}
