package unnamed

/** Picture-in-picture clips of a project. */
object SubTrackAsset {
    /** The highest track index a picture-in-picture clip of the project has, -1 when it has none. */
    fun lastTrackIndex(project: VideoProject): Int = project.getOverlayTracks().maxOfOrNull { it.getTrackIndex() } ?: -1
}
