package unnamed

object TrailerChecker {
    /** True for the end trailer clip that closes the main track. */
    fun isTrailer(clip: Clip): Boolean = clip.getTrackType() == Clip.PlayerTrackType.TRAILER
}
