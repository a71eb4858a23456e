package com.kwai.videoeditor.utils

import unnamed.AssetTimeRangeUtils
import unnamed.TextTrackItem
import unnamed.TimeRange
import unnamed.VideoProject

/** The text's span on the project's timeline. */
fun computeTimeRange(track: TextTrackItem, project: VideoProject): TimeRange = AssetTimeRangeUtils.computeTimeRange(track, project)
