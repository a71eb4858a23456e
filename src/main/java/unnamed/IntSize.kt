package unnamed

/** A width and height in whole pixels. */
data class IntSize(val width: Int, val height: Int)
