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

    /** Where the cover's centre sits in the frame, in percent of its width and height. */
    var positionX = 50.0
    var positionY = 50.0
    var scaleX = 1f
    var scaleY = 1f

    fun setPosition(x: Double, y: Double) {
        positionX = x
        positionY = y
    }

    fun setScale(x: Float, y: Float) {
        scaleX = x
        scaleY = y
    }

    private fun toRange(range: TimeRangeModel?): TimeRange =
        if (range == null) TimeRange(0.0, 0.0) else TimeRange(range.start, range.start + range.duration)
}
