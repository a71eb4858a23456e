package com.kwai.videoeditor.common.entity.cloud

/** One file sent to the cloud and the effect to apply to it. */
data class CloudItemEntity(val path: String, val effectType: String)
