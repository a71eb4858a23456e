package com.kwai.videoeditor.mvpModel.entity.transcode

/**
 * One media item as it travels to TransCodeService and back. [type]: 0 picture, 1 video,
 * 2 audio (gif on the way back).
 */
data class TransCodeInfoEntity(
    val path: String,
    val type: Int,
    val timeStamp: Double,
    val reqDuration: Double,
    val reqWidth: Int = 0,
    val reqHeight: Int = 0,
    val positionX: Double = 50.0,
    val positionY: Double = 50.0,
    val scaleX: Double = 100.0,
    val scaleY: Double = 100.0,
    val isFaceMagicEnabled: Boolean = false,
    val faceMagicIndex: Int = 720,
    val forceCheckTime: Boolean = false,
    val maxResolution: Int = 0,
    val limitResolution: Boolean = false
)
