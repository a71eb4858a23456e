package unnamed

object TrackAsset {
    /** The track type of the end trailer, which a template cannot offer for replacing. */
    @JvmStatic
    fun nonReplaceableType(): Int = Clip.PlayerTrackType.TRAILER
}
