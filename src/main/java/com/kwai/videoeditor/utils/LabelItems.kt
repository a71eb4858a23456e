package com.kwai.videoeditor.utils

import unnamed.FadeCalculator
import unnamed.LabelItem
import unnamed.MarginSpec
import unnamed.VideoProject

/**
 * The labels a clip marker shows for the effects applied to the clip (one per named effect), for
 * a clip lasting [totalDuration] ms of [project].
 */
fun FadeCalculator.buildLabelItems(project: VideoProject?, totalDuration: Double, effects: List<Any?>): List<MarginSpec> {
    if (project == null || totalDuration <= 0) {
        return emptyList()
    }
    return effects.mapNotNull { effect ->
        when (effect) {
            is LabelItem -> effect
            is CharSequence -> if (effect.isNotEmpty()) LabelItem(effect.toString()) else null
            else -> null
        }
    }
}
