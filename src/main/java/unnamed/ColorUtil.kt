package unnamed

object ColorUtil {
    /** An ARGB colour int from channels between 0 and 1. */
    fun toArgb(alpha: Float, red: Float, green: Float, blue: Float): Int =
        android.graphics.Color.argb((alpha * 255).toInt(), (red * 255).toInt(), (green * 255).toInt(), (blue * 255).toInt())
}
