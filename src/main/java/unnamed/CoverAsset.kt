package unnamed

import com.kwai.videoeditor.proto.kn.NewVideoCoverModel
import com.kwai.videoeditor.proto.kn.TimeRangeModel
import com.kwai.videoeditor.proto.kn.VideoCoverModel

/** The project's cover: a view over its VideoCoverModel. */
class CoverAsset(private val model: VideoCoverModel) {
    fun toModel(): VideoCoverModel = model

    val id: Long
        get() = model.id

    var path: String
        get() = model.path
        set(value) { model.path = value }

    /** The part of the cover's source that is shown. */
    val clipRange: TimeRange
        get() = toRange(model.clipRange)

    /** Where the cover sits on the timeline, if it is placed there. */
    val displayRange: TimeRange?
        get() = model.displayRange?.let { toRange(it) }

    /** A CoverType value. */
    val coverType: Int
        get() = model.coverType

    val newCoverModel: NewVideoCoverModel?
        get() = model.newCoverModel

    private fun toRange(range: TimeRangeModel?): TimeRange =
        if (range == null) TimeRange(0.0, 0.0) else TimeRange(range.start, range.start + range.duration)
}
