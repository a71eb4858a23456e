package com.kwai.videoeditor.mvpModel.entity.draft.callback

import android.net.Uri
import com.kwai.videoeditor.mvpModel.entity.draft.DraftLogType
import com.kwai.videoeditor.mvpModel.entity.draft.ExportBlockingTask
import com.kwai.videoeditor.mvpModel.entity.draft.UploadBlockingTask
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import unnamed.PerfMonitor
import unnamed.WatchDog

/** Where the draft test's threads log and report; [recordId] names the current test record. */
interface ActionCallback {
    val recordId: String

    fun doLog(text: String?, type: DraftLogType)

    fun doLogError(text: String?, type: DraftLogType)

    fun reportTaskFailed(projectId: String, resultId: String, taskType: String, recordId: String, reason: String)

    fun updateEncodingProgress(progress: Double)

    fun rebuildRecord()
}

/** What the download, export and upload threads of one test run share: the queues between them and the cache folder. */
class ActionConfig(val callback: ActionCallback, val rootPath: File, val watchDog: WatchDog, val bootParams: BootParams) {
    val exportQueue = LinkedBlockingQueue<ExportBlockingTask>()
    val uploadQueue = LinkedBlockingQueue<UploadBlockingTask>()
    val perfMonitor = PerfMonitor()
}

/** The test runner's start link, e.g. `kwaiying://draft_a8n?automation=1&serial=S&taskId=T&execId=E&classId=C&standard=1`. */
class BootParams(uri: Uri?) {
    val schemeStr = uri?.toString() ?: ""
    val isAutomation = param(uri, "automation") == "1"
    val isStandard = param(uri, "standard") == "1"
    val serial = param(uri, "serial")
    val classId = param(uri, "classId")
    val taskId = param(uri, "taskId")
    val execId = param(uri, "execId")

    private fun param(uri: Uri?, name: String) =
        if (uri != null && uri.isHierarchical) uri.getQueryParameter(name) ?: "" else ""
}
