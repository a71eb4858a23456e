package com.kwai.videoeditor.models.project.videoeffect

import com.kwai.videoeditor.proto.kn.TimeRangeModel
import com.kwai.videoeditor.proto.kn.VideoAssetModel
import com.kwai.videoeditor.proto.kn.VideoEffectModel
import unnamed.Clip
import unnamed.TimeRange

/**
 * A video effect of the project: a view over its VideoEffectModel. Its asset holds the id and the
 * display range; an effect bound to a clip keeps that clip's id as its effect id.
 */
class VideoEffect(private val model: VideoEffectModel) {
    init {
        if (model.videoAsset == null) {
            model.videoAsset = VideoAssetModel()
        }
    }

    private val asset: VideoAssetModel
        get() = model.videoAsset!!

    fun getId(): Long = asset.assetId

    fun getBindTrackId(): Long = model.effectId

    fun getDisplayRange(): TimeRange {
        val range = asset.displayRange ?: TimeRangeModel()
        return TimeRange(range.start, range.start + range.duration)
    }

    /** Where the effect's resource files are; empty for an effect that needs none. */
    var resourcePath: String
        get() = model.effectPath
        set(value) {
            model.effectPath = value
        }

    /** The id the resource server knows the effect's resource by. */
    val resId: String
        get() = model.effectName

    var id: Long
        @JvmName("id") get() = asset.assetId
        set(value) {
            asset.assetId = value
        }

    fun setID(id: Long) {
        asset.assetId = id
    }

    /** The resource id of the effect; the same as [resId]. */
    var resourceId: String
        get() = model.effectName
        set(value) {
            model.effectName = value
        }

    /** The effect's shown name; the project keeps only its resource id, which stands in after a load. */
    var name: String = model.effectName

    /** The clip the effect is bound to. */
    var trackId: Long
        get() = model.effectId
        set(value) {
            model.effectId = value
        }

    /** The span the effect covers (its display range: in the time of its bound clip, if any). */
    var timeRange: TimeRange
        get() = getDisplayRange()
        set(value) {
            asset.displayRange = TimeRangeModel(start = value.startTime, duration = value.duration)
        }

    fun cartoonId(): String = resourceId

    fun cartoonName(): String = name

    fun timeRange(): TimeRange = timeRange

    fun setResource(path: String) {
        model.effectPath = path
    }

    fun toModel(): VideoEffectModel = model

    fun copy(): VideoEffect = VideoEffect(model.clone())

    companion object {
        fun create(): VideoEffect = VideoEffect(VideoEffectModel(videoAsset = VideoAssetModel(assetId = Clip.generateId())))
    }
}
