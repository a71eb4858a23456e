package unnamed

object ClipUtils {
    /** The clip's role in the player (Clip.PlayerTrackType: main track, picture-in-picture, matting ...). */
    @JvmStatic
    fun getTrackType(clip: Clip): Int = clip.getTrackType()
}
