package unnamed

import com.kwai.videoeditor.vega.slideplay.SlideDirection

/** Hears a horizontal slide longer than the threshold (px) it gives. */
interface SlideGestureListener {
    fun getSlideThreshold(): Float

    val threshold: Float
        get() = getSlideThreshold()

    fun onSlide(slideDirection: SlideDirection, distance: Float)
}
