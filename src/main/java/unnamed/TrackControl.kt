package unnamed

/** Ends or restarts the start-up measurement. */
interface TrackControl {
    fun resetTrack(mode: String)

    fun finishTrack(reason: String)
}
