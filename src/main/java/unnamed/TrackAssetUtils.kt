package unnamed

/** Questions about the clips of a project's tracks. */
object TrackAssetUtils {
    /** A video clip carries its own sound; a picture has none. */
    @JvmStatic
    fun hasOriginalSound(clip: Clip): Boolean = !clip.isImage
}
