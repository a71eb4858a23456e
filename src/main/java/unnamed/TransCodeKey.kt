package unnamed

/** A source file and the range of it to transcode; [type] 2 is audio, 1 a video or picture. */
data class TransCodeKey(val path: String, val startTime: Double, val endTime: Double, val type: Int = 1)

typealias TranscodeKey = TransCodeKey
