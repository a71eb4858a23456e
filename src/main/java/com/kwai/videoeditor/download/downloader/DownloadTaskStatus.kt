/*
 * Holds a snapshot of one download task: its status, byte counts, cache flag, result file, start
 * and end times and post-processing count and progress. Instances come from the Builder, which
 * starts every field at Pending, zero, false or null and lets callers override the fields it has
 * setters for. The companion object keeps one shared pending status and one shared failed status
 * that carries no reason. Because status and the two sizes are var, deepCopy gives a holder its
 * own instance to change.
 */
package com.kwai.videoeditor.download.downloader

import com.google.gson.Gson
import java.io.File

data class DownloadTaskStatus(
    var status: Status,
    val failedReason: String?,
    var totalSize: Long,
    var downloadedSize: Long,
    val fromCache: Boolean,
    val resultFile: File?,  //结果文件
    val downloadStartTime: Long,    //下载开始时间
    val downloadEndTime: Long,      //下载结束时间
    val processingNumber: Int,      //后处理个数
    val processingProgress: Double  //后处理进度
 ){


    /**
     * 标记下载任务的状态
     */
    enum class Status {
        /**
         * 等待
         */
        Pending,
        /**
         * 下载中
         */
        Downloading,
        /**
         * 已经下载完成
         */
        Downloaded,
        /**
         * 后处理中
         */
        PostProcessing,
        /**
         * 成功
         */
        Success,
        /**
         * 失败
         */
        Failed,
        /**
         * 下载被停止
         */
        Stopped,
    }

    companion object {
        /**
         * Built once and returned by every ofFailure(null) call, so all those callers share this
         * one object.
         */
        private val failedTask = Builder().withStatus(Status.Failed).build()

        private val pendingTask = Builder().withStatus(Status.Pending).build()

        /**
         * Returns the same shared instance on every call; changing its var fields changes it for
         * every holder.
         */
        fun getPending(): DownloadTaskStatus {
            return pendingTask
        }

        fun ofFailure(failedReason: String?): DownloadTaskStatus {
            // A null reason reuses the shared instance; ofFailure("timeout") builds a new Failed
            // status whose failedReason is "timeout".
            if(failedReason == null) {
                return failedTask
            }else {
                return Builder().withStatus(Status.Failed).withFailedReason(failedReason).build()
            }
        }
    }

    /**
     * 判断下载任务是否结束
     */
    val isFinished : Boolean get() {
        // True for Success, Failed and Stopped. False while status is Pending, Downloading,
        // Downloaded or PostProcessing.
        return status == Status.Success || status == Status.Failed || status == Status.Stopped
    }

    /**
     * Each with-method changes this builder and returns it, so calls can be chained before
     * build().
     */
    class Builder {
        var status: Status = Status.Pending
            private set

        var totalSize: Long = 0
            private set

        var downloadedSize: Long = 0
            private set

        var fromCache: Boolean = false
            private set

        var failedReason: String? = null
            private set

        var resultFile: File? = null
            private set

        var downloadStartTime: Long = 0
            private set

        var downloadEndTime: Long = 0
            private set

        var processingNumber: Int = 0
            private set

        var processingProgress: Double = 0.0
            private set

        fun withStatus(status: Status) : Builder {
            this.status = status
            return this
        }

        fun withDownloadStartTime(timestamp: Long): Builder {
            downloadStartTime = timestamp
            return this
        }

        fun withDownloadedSize(downloadedSize: Long) : Builder {
            this.downloadedSize = downloadedSize
            return this
        }

        fun withTotalSize(totalSize: Long) : Builder {
            this.totalSize = totalSize
            return this
        }

        fun withFailedReason(failedReason: String) : Builder {
            this.failedReason = failedReason
            return this
        }

        fun withFromCache(fromCache: Boolean) : Builder {
            this.fromCache = fromCache
            return this
        }

        fun withResultFile(resultFile: File) : Builder {
            this.resultFile = resultFile
            return this
        }

        fun withDownloadEndTime(timestamp: Long): Builder {
            downloadEndTime = timestamp
            return this
        }

        /**
         * Each call creates a new status from the builder's current values, so one builder can
         * build several statuses.
         */
        fun build(): DownloadTaskStatus {
            return DownloadTaskStatus(status, failedReason, totalSize, downloadedSize, fromCache, resultFile, downloadStartTime, downloadEndTime, processingNumber, processingProgress)
        }

    }

    /**
     * Copies by writing this status to JSON with Gson and reading it back, so the result is a
     * different object from this one.
     */
    fun deepCopy() : DownloadTaskStatus {
        return Gson().fromJson(Gson().toJson(this), DownloadTaskStatus::class.java)
    }
}
