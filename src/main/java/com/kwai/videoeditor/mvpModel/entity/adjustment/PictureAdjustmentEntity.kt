package com.kwai.videoeditor.mvpModel.entity.adjustment

/**
 * One picture adjustment: its kind ([type], 1 brightness .. 13 fade, as the adjustment dialog
 * reads them), its shown name and its value between [minValue] and [maxValue].
 */
class PictureAdjustmentEntity(
    val type: Int,
    val paramName: String,
    val minValue: Float,
    val maxValue: Float,
    var value: Int = 0
)
