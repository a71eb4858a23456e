package com.kwai.videoeditor.mvpModel.entity

/** Margins of a platform's safe area, each as a fraction of the frame's height (top, bottom) or width (left, right). */
data class SafeAreaParams(
    val topRation: Float = 0f,
    val leftRation: Float = 0f,
    val rightRation: Float = 0f,
    val bottomRation: Float = 0f
)
