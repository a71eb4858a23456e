package unnamed

/** Turns a text's key-frame font size (a percentage of the default) into the size it is drawn at. */
object TextSizeCalculator {
    /** The size of a text at 100 %. */
    const val DEFAULT_FONT_SIZE = 32.0

    /** A text with no span (duration 0) has not been laid out yet and keeps the size as given. */
    fun computeScaled(duration: Double, fontSize: Double): Double {
        if (duration <= 0.0) {
            return fontSize
        }
        return fontSize * DEFAULT_FONT_SIZE / 100.0
    }
}
