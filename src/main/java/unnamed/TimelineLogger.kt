package unnamed

/** Logs what the time axis found wrong while laying out. */
abstract class TimelineLogger {
    companion object {
        fun log(message: String, tag: String) {
            Logger2.info(tag, message)
        }
    }
}
