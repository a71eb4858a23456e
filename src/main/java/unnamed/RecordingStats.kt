package unnamed

/** What one stopped recording left: its file and its length in ms. */
class RecordingStats(val path: String, val duration: Long)
