package unnamed

/** Output sizes for a preview: fitted inside a bound, kept even for the encoder. */
object ResolutionUtils {
    /** [size] scaled down, keeping its ratio, until it fits inside [bound]; a smaller size is kept. */
    @JvmStatic
    fun fitResolution(size: IntSize, bound: IntSize): IntSize {
        if (size.width <= 0 || size.height <= 0) {
            return size
        }
        val scale = Math.min(1f, Math.min(bound.width / size.width.toFloat(), bound.height / size.height.toFloat()))
        return IntSize(Math.round(size.width * scale), Math.round(size.height * scale))
    }

    /** Each side rounded down to an even number of pixels (at least 2). */
    @JvmStatic
    fun alignResolution(size: IntSize): IntSize =
        IntSize(Math.max(2, size.width / 2 * 2), Math.max(2, size.height / 2 * 2))
}
