package unnamed

/**
 * An editing state saved next to the drafts: the project and where the editor was focused.
 */
class DraftSnapshot(
    val videoProject: VideoProject,
    val focusTime: Double,
    val focusTrackId: Long,
    val tips: String?,
    val timestamp: Long
)
