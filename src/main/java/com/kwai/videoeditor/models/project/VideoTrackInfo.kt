package com.kwai.videoeditor.models.project

import java.io.Serializable

/** A main-track clip as the clip-sort screen shows and reorders it. */
data class VideoTrackInfo(
    val id: Long,
    val startTime: Double,
    val sourceStartTime: Double,
    val duration: Double,
    val path: String?,
    val trackIndex: Int,
    val speed: Double,
    val layer: Int
) : Serializable
