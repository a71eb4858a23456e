package com.kwai.videoeditor.utils

import android.util.Size
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import unnamed.Clip
import unnamed.FadeCalculator
import unnamed.SubTrackAsset
import unnamed.TimeRange
import unnamed.VideoProject
import com.kwai.videoeditor.proto.kn.PropertyKeyFrame

private const val PICTURE_DURATION = 3.0

/** The clip's picture size in pixels (at least 1 x 1). */
fun SubTrackAsset.getAssetSize(clip: Clip): Size = Size(maxOf(clip.getWidth(), 1), maxOf(clip.getHeight(), 1))

/**
 * A picture-in-picture clip of the picked media, centred on the frame at its own size; a picture
 * lasts three seconds. The caller places it on the timeline.
 */
fun SubTrackAsset.createSegment(project: VideoProject, media: Media): Clip = Clip.create().apply {
    val isPicture = media.getType() == 0
    setPath(media.getPath())
    setType(if (isPicture) Clip.PlayerTrackType.PICTURE else Clip.PlayerTrackType.VIDEO)
    setTrackType(Clip.PlayerTrackType.PICTURE_IN_PICTURE)
    setWidth(media.getWidth())
    setHeight(media.getHeight())
    val duration = if (isPicture || media.getDuration() <= 0.0) PICTURE_DURATION else media.getDuration()
    setSourceRange(TimeRange(0.0, duration))
    getModel().propertyKeyFrames = listOf(PropertyKeyFrame(0.0, FadeCalculator.defaultTransform().apply {
        x = 50.0
        y = 50.0
        scale = 100.0
        opacity = 100.0
    }, null))
}
