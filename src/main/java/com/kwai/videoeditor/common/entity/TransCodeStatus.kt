package com.kwai.videoeditor.common.entity

/** Where a cloud or render transcode task stands: its state, progress, output or failure, and timing. */
class TransCodeStatus private constructor(
    val id: String,
    val status: Int,
    val processingProgress: Double,
    val path: String?,
    val failedCode: Int,
    val failedReason: String?,
    val transCodeStartTime: Long,
    val transCodeEndTime: Long
) {
    class Builder {
        private var id = ""
        private var status = 0
        private var progress = 0.0
        private var outputPath: String? = null
        private var errorCode = 0
        private var errorMsg: String? = null
        private var startTime = 0L
        private var endTime = 0L

        fun setId(id: String) = apply { this.id = id }

        fun setStatus(status: Int) = apply { this.status = status }

        fun setProgress(progress: Double) = apply { this.progress = progress }

        fun setOutputPath(outputPath: String?) = apply { this.outputPath = outputPath }

        fun setErrorCode(errorCode: Int) = apply { this.errorCode = errorCode }

        fun setErrorMsg(errorMsg: String?) = apply { this.errorMsg = errorMsg }

        fun setStartTime(startTime: Long) = apply { this.startTime = startTime }

        fun setEndTime(endTime: Long) = apply { this.endTime = endTime }

        fun build() = TransCodeStatus(id, status, progress, outputPath, errorCode, errorMsg, startTime, endTime)
    }
}
