package unnamed

/** Hands resetTrack and finishTrack on to the monitor it was attached to; before that they do nothing. */
class TrackControlDelegate {
    private var monitor: TrackControl? = null

    fun attach(monitor: TrackControl) {
        this.monitor = monitor
    }

    fun resetTrack(mode: String) {
        monitor?.resetTrack(mode)
    }

    fun finishTrack(reason: String) {
        monitor?.finishTrack(reason)
    }
}
