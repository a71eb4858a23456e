package unnamed

/** The main-track clip under a timeline time. */
object TrackFinder {
    fun findTrack(project: VideoProject, time: Double): Clip? = TimelineUtils.getClipAt(project, time)
}
