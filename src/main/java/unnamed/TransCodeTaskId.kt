package unnamed

/** Names one item of a transcode task in reports. */
data class TransCodeTaskId(val id: String)
