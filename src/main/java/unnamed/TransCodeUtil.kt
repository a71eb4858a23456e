/*
 * Gives a clip's width and height by delegating to FrameRateCalculator.
 */
package unnamed

object TransCodeUtil {
    fun getWidth(clip: Clip): Int = FrameRateCalculator.getWidth(clip)

    fun getHeight(clip: Clip): Int = FrameRateCalculator.getHeight(clip)
}
