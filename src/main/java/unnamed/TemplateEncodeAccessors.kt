package unnamed

import android.util.Size
import com.kwai.videoeditor.proto.kn.VideoProjectModel

/** The project's id as the template encoder names it. */
val VideoProject.projectId: Long
    get() = id

/** The project as the timeline its export is made from. */
val VideoProject.timeline: VideoProject
    get() = TimelineUtils.buildTimeline(this)

/** The project model's protobuf bytes. */
fun VideoProjectModel.toProtoBuffer(): ByteArray = toByteArray()

/** The clip's picture size. */
val Clip.size: Size
    get() = Size(getWidth(), getHeight())
