package com.kwai.videoeditor.models.timeline.base.segment

/** The kind of a timeline segment; no caller names a kind yet. */
enum class SegmentType
