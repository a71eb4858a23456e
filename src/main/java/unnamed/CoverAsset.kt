package unnamed

import com.kwai.videoeditor.proto.kn.NewVideoCoverModel
import com.kwai.videoeditor.proto.kn.TimeRangeModel
import com.kwai.videoeditor.proto.kn.VideoCoverModel
import com.kwai.videoeditor.proto.kn.VideoCoverStickerModel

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
    var coverType: Int
        get() = model.coverType
        set(value) { model.coverType = value }

    /** The cover image made for the project. */
    var coverPath: String?
        get() = model.path
        set(value) { model.path = value ?: "" }

    /** The picture chosen for an image cover, as cropped, and as picked. */
    var imagePath: String
        get() = model.imagePath
        set(value) { model.imagePath = value }

    var originImagePath: String
        get() = model.originImagePath
        set(value) { model.originImagePath = value }

    /** The title stickers laid over the cover, in the order they were added. */
    val stickers: List<VideoCoverStickerModel>?
        get() = model.stickers

    fun addSticker(sticker: VideoCoverStickerModel) {
        model.stickers = model.stickers + sticker
    }

    fun removeSticker(sticker: VideoCoverStickerModel) {
        model.stickers = model.stickers - sticker
    }

    /** The image rendered for the sticker at [index]. */
    fun addCoverImage(path: String, index: Int) {
        model.stickers.getOrNull(index)?.path = path
    }

    fun setX(x: Double, index: Int) { model.stickers.getOrNull(index)?.positionX = x }
    fun setY(y: Double, index: Int) { model.stickers.getOrNull(index)?.positionY = y }
    fun setRotation(rotation: Float, index: Int) { model.stickers.getOrNull(index)?.rotation = rotation }
    fun setScale(scale: Float, index: Int) { model.stickers.getOrNull(index)?.scale = scale }
    fun getX(index: Int): Double = model.stickers.getOrNull(index)?.positionX ?: 0.0
    fun getY(index: Int): Double = model.stickers.getOrNull(index)?.positionY ?: 0.0
    fun getRotation(index: Int): Float = model.stickers.getOrNull(index)?.rotation ?: 0f
    fun getScale(index: Int): Float = model.stickers.getOrNull(index)?.scale ?: 1f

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

    companion object {
        fun newSticker(): VideoCoverStickerModel = VideoCoverStickerModel()
    }

    private fun toRange(range: TimeRangeModel?): TimeRange =
        if (range == null) TimeRange(0.0, 0.0) else TimeRange(range.start, range.start + range.duration)
}
