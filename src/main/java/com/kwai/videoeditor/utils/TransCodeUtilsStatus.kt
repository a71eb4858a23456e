package com.kwai.videoeditor.utils

/**
 * How a transcode of picked media ended.
 */
enum class TransCodeUtilsStatus {
    FINISHED,
    FINISHED_WITH_ERROR,
    CANCEL
}
