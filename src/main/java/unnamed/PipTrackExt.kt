package unnamed

import com.kwai.videoeditor.proto.kn.PropertyKeyFrame

/** A clip by id: a picture-in-picture clip first, else a main-track clip. */
fun VideoProject.findClipById(id: Long): Clip? = getOverlayTrackById(id) ?: getClipById(id)

/** The clip's own time (from its start, for its key frames) at the player's time. */
fun VideoProject.getKeyFrameTime(playerTime: Double, clip: Clip): Double = TimelineUtils.getRelativeTime(this, playerTime, clip)

/** The clip's placement in force at the player's time, as a key frame at that time. */
fun VideoProject.getKeyFrameAt(playerTime: Double, clip: Clip): PropertyKeyFrame = TimelineUtils.getCurrentKeyFrame(this, playerTime, clip)
