package unnamed

/** Told when the start-up measurement is restarted or ended. */
interface TrackCallbacks {
    fun onResetTrack(mode: String) {
    }

    fun onFinishTrack(reason: String) {
    }
}
