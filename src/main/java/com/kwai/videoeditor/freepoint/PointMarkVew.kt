package com.kwai.videoeditor.freepoint

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import unnamed.DensityUtils
import unnamed.KeyPointData
import unnamed.WaveScaleData

/**
 * A track on the key-point axis showing one kind of point data. Time (ms) and pixels convert
 * through the data's zoom: at zoom 1 a second takes [PIXELS_PER_SECOND_DP] dp.
 */
abstract class PointMarkVew<T : Any> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    lateinit var data: T

    private val pixelsPerMs = DensityUtils.dp2px(PIXELS_PER_SECOND_DP) / 1000.0

    private fun scale(): Double = when (val d = data) {
        is KeyPointData -> d.scale
        is WaveScaleData -> d.scale
        else -> 1.0
    }

    fun timeToPixel(time: Double): Double = time * scale() * pixelsPerMs

    fun pixelToTime(pixel: Int): Double = pixel / (scale() * pixelsPerMs)

    /** Called when the whole length or the zoom has changed. */
    abstract fun updateWidth()

    companion object {
        const val PIXELS_PER_SECOND_DP = 50f
    }
}
