package com.kwai.videoeditor.utils

import unnamed.FadeCalculator
import unnamed.TimeRange
import unnamed.TrackAssetUtil
import unnamed.VideoProject

/** The range of a clip, text, sticker or audio on the project's timeline. */
fun TrackAssetUtil.getTimeRange(asset: Any, project: VideoProject): TimeRange = FadeCalculator.calculate(asset, project)
