package unnamed

object PixelUtils {
    /** Half of a length in pixels: the sum of a tab's left and right edges halves to its centre. */
    @JvmStatic
    fun toInt(value: Int): Int = value / 2
}
