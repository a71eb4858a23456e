package com.kwai.videoeditor.mvpModel.entity.trackeffect

import unnamed.ClipSegment
import unnamed.TimeRange

/**
 * A track's animations (in, out, compose) and its ranges: [displayRange] where it shows,
 * [trackRealRange] its span on its own track, [clipRange] the span an animation may cover
 * (the display range unless given).
 */
data class TrackEffectData(
    val inEffect: ClipSegment?,
    val outEffect: ClipSegment?,
    val composeEffect: ClipSegment?,
    val displayRange: TimeRange?,
    val trackRealRange: TimeRange?,
    val speed: Double = 1.0,
    val clipRange: TimeRange? = displayRange
)
