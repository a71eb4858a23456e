/*
 * True only when the clip's track type equals Clip.PlayerTrackType.TRAILER.
 */
package unnamed

object ClipTypeChecker {
    @JvmStatic
    fun isTrailer(clip: Clip): Boolean = clip.trackType == Clip.PlayerTrackType.TRAILER
}
