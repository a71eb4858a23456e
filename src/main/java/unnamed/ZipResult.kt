package unnamed

/** A template zip written at [path]: its project's duration and the zip's size in bytes. */
class ZipResult(val path: String, val duration: Double, val size: Long)
