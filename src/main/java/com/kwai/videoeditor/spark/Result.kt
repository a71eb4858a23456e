package com.kwai.videoeditor.spark

/** How a template's demo export ended. */
enum class Result {
    Cancel,
    Complete,
    Error
}
