package unnamed

/** The pixel size the preview plays the project at. */
data class VideoResolution(val width: Int, val height: Int)
