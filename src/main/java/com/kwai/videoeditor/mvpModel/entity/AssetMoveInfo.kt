package com.kwai.videoeditor.mvpModel.entity

/** Size and placement of the asset being dragged on the preview; empty when nothing moves. */
data class AssetMoveInfo(
    val width: Double = 0.0,
    val height: Double = 0.0,
    val x: Double = 0.0,
    val y: Double = 0.0,
    val rotation: Double = 0.0,
    val scale: Double = 0.0
) {
    constructor(width: Number, height: Number, x: Double, y: Double, rotation: Double, scale: Double) :
        this(width.toDouble(), height.toDouble(), x, y, rotation, scale)

    fun isEmpty(): Boolean = width == 0.0 || height == 0.0
}
