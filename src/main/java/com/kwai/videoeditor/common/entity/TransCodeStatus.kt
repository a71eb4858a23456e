/*
 * Holds one snapshot of a transcode task: id, status code, progress, output path, failure and
 * times. Instances are made only through Builder, whose fields start at empty id, status 0,
 * progress 0.0, null path and message, and times 0. For example, TransCodeTaskManager's failure
 * status sets only id, status 5 and the message. extra has no builder setter and is assigned on
 * the built object.
 */
package com.kwai.videoeditor.common.entity

/** Where a cloud or render transcode task stands: its state, progress, output or failure, and timing. */
class TransCodeStatus private constructor(
    val id: String,
    var status: Int,
    var processingProgress: Double,
    val path: String?,
    var failedCode: Int,
    var failedReason: String?,
    val transCodeStartTime: Long,
    var transCodeEndTime: Long
) {
    /** The task's own detail of this state, as JSON. */
    var extra: String? = null

    /**
     * Each setter returns the Builder so calls chain; build copies the current values into a new
     * status, so later setter calls don't change it.
     */
    class Builder {
        private var taskId = ""
        private var status = 0
        private var progress = 0.0
        private var outputPath: String? = null
        private var errorCode = 0
        private var errorMsg: String? = null
        private var startedAt = 0L
        private var endedAt = 0L

        fun setId(id: String) = apply { this.taskId = id }

        /**
         * setTaskId, setPath and setTransCodeStartTime only forward to setId, setOutputPath and
         * setStartTime.
         */
        fun setTaskId(id: String) = setId(id)

        fun setPath(path: String?) = setOutputPath(path)

        fun setTransCodeStartTime(startTime: Long) = setStartTime(startTime)

        fun setStatus(status: Int) = apply { this.status = status }

        fun setProgress(progress: Double) = apply { this.progress = progress }

        fun setOutputPath(outputPath: String?) = apply { this.outputPath = outputPath }

        fun setErrorCode(errorCode: Int) = apply { this.errorCode = errorCode }

        fun setErrorMsg(errorMsg: String?) = apply { this.errorMsg = errorMsg }

        fun setStartTime(startTime: Long) = apply { this.startedAt = startTime }

        fun setEndTime(endTime: Long) = apply { this.endedAt = endTime }

        fun build() = TransCodeStatus(taskId, status, progress, outputPath, errorCode, errorMsg, startedAt, endedAt)
    }
}
