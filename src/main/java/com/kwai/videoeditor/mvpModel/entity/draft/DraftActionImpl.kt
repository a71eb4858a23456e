/*
 * Defines a draft test pipeline: its four log channels, the end-of-queue tasks for the export and
 * upload queues, and a callback that logs and reports. Drafts pass from the download thread to the
 * export thread through an export queue, and exported paths pass on to the upload thread through
 * an upload queue. Each log line goes to Logger2 and to one of four text views, chosen by log
 * type. The view update is handed to the UI thread, so any thread may log.
 */
package com.kwai.videoeditor.mvpModel.entity.draft

import android.app.Activity
import android.widget.TextView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.draft.callback.ActionCallback
import unnamed.Logger2
import unnamed.RunnerApiClient
import unnamed.RunnerDraft

/**
 * Each value selects one of the four log views in show().
 */
enum class DraftLogType { DOWNLOAD, ENCODE, UPLOAD, REPORT }

/** One draft handed from the download thread to the export thread; [exportBlockingDoneTask] ends the queue. */
class ExportBlockingTask(val draft: RunnerDraft) {
    /**
     * This is one shared instance built with a fresh RunnerDraft, so it fits the typed queue
     * without carrying a real draft.
     */
    companion object {
        @JvmField
        val exportBlockingDoneTask = ExportBlockingTask(RunnerDraft())
    }
}

/** One exported video handed to the upload thread; [uploadBlockingDoneTask] ends the queue. */
class UploadBlockingTask(val path: String, val projectId: String, val resultId: String) {
    /**
     * This is one shared instance with empty path and ids, which can be put on the upload queue
     * like any other task.
     */
    companion object {
        @JvmField
        val uploadBlockingDoneTask = UploadBlockingTask("", "", "")
    }
}

/** Shows each thread's log in its view of the draft test screen and reports failures to the runner. */
class DraftActionImpl(private val activity: Activity) : ActionCallback {

    /**
     * Volatile because rebuildRecord() may replace the id on one thread while another thread reads
     * it. The value is the creation time in milliseconds, written as a string.
     */
    @Volatile
    override var recordId = System.currentTimeMillis().toString()
        private set

    /**
     * The template turns a null text into the word "null" rather than failing.
     */
    override fun doLog(text: String?, type: DraftLogType) = show("$text", type)

    /**
     * Errors go to the same view as ordinary lines and differ only by the "[E]" prefix.
     */
    override fun doLogError(text: String?, type: DraftLogType) = show("[E] $text", type)

    override fun reportTaskFailed(projectId: String, resultId: String, taskType: String, recordId: String, reason: String) {
        try {
            // blockingFirst() holds the calling thread until the first response arrives. Any
            // Exception from the call is caught below and logged to the REPORT view, so it is not
            // thrown to the worker.
            RunnerApiClient.api.reportResult(mapOf("projectId" to projectId, "resultId" to resultId,
                "taskType" to taskType, "recordId" to recordId, "status" to "failed", "reason" to reason)).blockingFirst()
            doLog("上报失败任务 $projectId [$reason]", DraftLogType.REPORT)
        } catch (e: Exception) {
            doLogError("上报失败任务 $projectId error [${e.message}]", DraftLogType.REPORT)
        }
    }

    override fun updateEncodingProgress(progress: Double) {
        // Progress is a fraction, and toInt() truncates it; for example, 0.456 logs as "encoding
        // 45%".
        Logger2.d(TAG, "encoding ${(progress * 100).toInt()}%")
    }

    override fun rebuildRecord() {
        recordId = System.currentTimeMillis().toString()
        doLog("新建记录 $recordId", DraftLogType.REPORT)
    }

    private fun show(line: String, type: DraftLogType) {
        Logger2.i(TAG, "$type $line")
        val id = when (type) {
            DraftLogType.DOWNLOAD -> R.id.download_log_view
            DraftLogType.ENCODE -> R.id.encode_log_view
            DraftLogType.UPLOAD -> R.id.upload_log_view
            DraftLogType.REPORT -> R.id.report_log_view
        }
        // The view lookup runs on the UI thread, a missing view is skipped by the safe call, and
        // each line gets its own newline.
        activity.runOnUiThread { activity.findViewById<TextView>(id)?.append("$line\n") }
    }

    companion object {
        private const val TAG = "DraftActionImpl"
    }
}
