package unnamed

import com.kwai.videoeditor.proto.kn.TimeRangeModel
import com.kwai.videoeditor.proto.kn.VideoAssetModel
import com.kwai.videoeditor.proto.kn.VideoEffectModel

/**
 * An animation on a clip or sticker (in, out or compose): a view over its VideoEffectModel. Its
 * range is in the time of the track it is on.
 */
class ClipSegment(private val model: VideoEffectModel) {
    init {
        if (model.videoAsset == null) {
            model.videoAsset = VideoAssetModel()
        }
    }

    private val asset: VideoAssetModel
        get() = model.videoAsset!!

    var id: Long
        get() = asset.assetId
        set(value) {
            asset.assetId = value
        }

    /** The id of the animation's resource. */
    var resourceId: String
        get() = model.effectName
        set(value) {
            model.effectName = value
        }

    val effectId: String
        get() = resourceId

    /** The shown name; the project keeps only the resource id, which stands in after a load. */
    var name: String = model.effectName

    val resourceName: String
        get() = name

    /** Where the animation's resource files are. */
    var path: String
        get() = model.effectPath
        set(value) {
            model.effectPath = value
        }

    var displayRange: TimeRange
        get() {
            val range = asset.displayRange ?: TimeRangeModel()
            return TimeRange(range.start, range.start + range.duration)
        }
        set(value) {
            asset.displayRange = TimeRangeModel(start = value.startTime, duration = value.duration)
        }

    var range: TimeRange
        get() = displayRange
        set(value) {
            displayRange = value
        }

    val trackRealRange: TimeRange
        get() = displayRange

    /** How long the animation runs now, in seconds. */
    val duration: Float
        get() = displayRange.duration.toFloat()

    /** The longest an animation is first given, in seconds. */
    fun duration(): Double = DEFAULT_DURATION

    fun toModel(): VideoEffectModel = model

    companion object {
        private const val DEFAULT_DURATION = 1.0

        @JvmStatic
        fun create(): ClipSegment = ClipSegment(VideoEffectModel())

        /** The animation kept in [model], or null when there is none. */
        @JvmStatic
        fun of(model: VideoEffectModel?): ClipSegment? = model?.let { ClipSegment(it) }
    }
}
