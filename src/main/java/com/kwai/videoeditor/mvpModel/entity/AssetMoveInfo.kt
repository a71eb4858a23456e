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
    fun isEmpty(): Boolean = width == 0.0 || height == 0.0
}
