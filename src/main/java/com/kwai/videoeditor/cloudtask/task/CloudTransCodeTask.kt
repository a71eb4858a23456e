/*
 * Runs a cloud effect job over a template's input files: it reuses cached file keys or uploads the
 * files, asks the server to generate effects, polls render status until each output finishes, and
 * downloads every result to its output path. One TransCodeStatus per output path is created in
 * startTransCode and mutated by every later stage. onStatusUpdate is the single path to listeners,
 * and it also drives the watchdog timer. Control moves only through async callbacks:
 * startTransCode, then upload, generateEffect, repeated launchPollingStatus,
 * processPollingStatusFinish and finally download per output. Statuses are paired with
 * info.listItem by position, and the isCanceled flag set by cancel silences all later updates.
 */
package com.kwai.videoeditor.cloudtask.task

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.kwai.videoeditor.cloudtask.network.CloudRender
import com.kwai.videoeditor.cloudtask.network.UploadUtils
import com.kwai.videoeditor.cloudtranscodetask.R
import com.kwai.videoeditor.common.entity.BaseTransCodeInfo
import com.kwai.videoeditor.common.entity.TransCodeStatus
import com.kwai.videoeditor.common.entity.cloud.CloudTransCodeInfo
import com.kwai.videoeditor.common.transcodetask.TranscodeTask
import com.kwai.videoeditor.download.downloader.DownloadTaskStatus
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.CloudTaskReporter
import unnamed.TaskManager
import unnamed.DownloadTask2
import unnamed.DownloadTaskListener
import unnamed.TimeOutHandler
import unnamed.UploadLogger

class CloudTransCodeTask(context: Context, id: String, transCodeInfo: BaseTransCodeInfo) : TranscodeTask(context, id, transCodeInfo) {
    companion object {
        const val TAG = "CloudTransCodeTask"

        /**
         * Upper bound on download retries, checked against downloadRetryCount in download's Failed
         * branch.
         */
        const val RETRY_COUNT = 3

        const val STATUS_SUCCESS = 0

        const val STATUS_REQUEST_KEY = 1000
        const val STATUS_REQUEST_KEY_FAILED = 1001

        const val STATUS_UPLOAD = 2000
        const val STATUS_UPLOADING = 2001
        const val STATUS_UPLOAD_FAILED = 2002


        const val STATUS_GEN_EFFECT = 3000
        const val STATUS_GENERATE_EFFECT_FAILED = 3001

        const val STATUS_LOOP_EFFECT = 4000

        const val STATUS_POLLING_EFFECT_STATUS = 4001
        const val STATUS_POLL_EFFECT_STATUS_TIMEOUT = 4002
        const val STATUS_POLL_EFFECT_STATUS_FAILED = 4003
        const val STATUS_EFFECT_PROCESS_FAILED_ON_SERVER = 4004

        const val STATUS_DOWNLOAD = 5000
        const val STATUS_DOWNLOADING = 5001
        const val STATUS_DOWNLOAD_FAILED = 5002


        const val STATUS_TASK_TIME_OUT = 6000

        const val FILE_TYPE_IMAGE = 1
        const val FILE_TYPE_VIDEO = 2
        const val DEFAULT_FILE_COUNT = 3
        // 云端处理的进度, 前25%上传, 中间50%云端处理, 后25%下载
        const val GENERATE_EFFECT_PROGRESS = 0.5
        /**
         * The upload, generation and download shares add up to 1.0, and every progress value is
         * divided by the output count, so the outputs together reach 1.0.
         */
        const val DOWNLOAD_PROGRESS = 0.25

        const val UPLOAD_PROGRESS = 0.25

        /**
         * Poll responses with this status stay pending, and any other value counts as finished;
         * only EFFECT_STATUS_SUCCESS with a non-null url leads to a download.
         */
        const val EFFECT_STATUS_PROCESSING = 9999
        const val EFFECT_STATUS_SUCCESS = 0
        /**
         * 30 * 1000 = 30000, handed to the TimeOutHandler built below.
         */
        const val TASK_TIME_OUT_DURATION: Long = 30 * 1000
    }

    /**
     * Serialized with toJson into TransCodeStatus.extra so listeners get the stage code and an
     * optional message.
     */
    data class Extra(val taskStatus: Int, val taskErrorMessage:String? = null):Serializable {

    }

    /**
     * One counter for the whole task, shared by every output's download, so retries across all
     * files together stop after RETRY_COUNT.
     */
    var downloadRetryCount = 0

    /**
     * Set only by cancel; onStatusUpdate and launchPollingStatus return early once it is true,
     * which stops both listener updates and the polling loop.
     */
    private var isCanceled = false

    private val timeOutHandler = TimeOutHandler(TASK_TIME_OUT_DURATION)

    /**
     * Random per instance and used only for reporting, separate from the id given to each
     * TransCodeStatus.
     */
    private val taskId = UUID.randomUUID().toString()

    /**
     * The cast throws ClassCastException if the task is built with any other BaseTransCodeInfo
     * subtype.
     */
    val info:CloudTransCodeInfo = transCodeInfo as CloudTransCodeInfo
    /**
     * Stays 0 until startTransCode runs; cancel reports its elapsed time from this value.
     */
    var taskStartTime = 0L

    private fun download(
            statusList: List<TransCodeStatus>,
            renderEntity: RenderEntity,
            downloadStart: Long) {
        // The target file name and suffix both come from the status path, e.g. "/a/out.mp4" gives
        // name "out" and suffix ".mp4"; a null path yields an empty name and a bare ".".
        val status = findTranscodeStatus(renderEntity, statusList)
        val builder = DownloadTask2.DownloadTaskBuilder()
        builder.setUri(Uri.parse(renderEntity.downloadUrl))
        builder.setFileName(File(status.path?:"").nameWithoutExtension)
        builder.setFileSuffix("." + File(status.path?:"").extension)
        builder.setFilePath(status.path)
        val downloadTask = builder.build()
        TaskManager.instance.download(
                context!!,
                downloadTask,
                object : DownloadTaskListener {
                    override fun onDownloadStatusUpdated(downloadTask: DownloadTask2, downloadTaskStatus: DownloadTaskStatus) {
                        UploadLogger.i(TAG, "Download status ${downloadTaskStatus.status} updated: ${downloadTaskStatus.downloadedSize.toFloat()} total ${downloadTaskStatus.totalSize}")
                        when (downloadTaskStatus.status) {
                            DownloadTaskStatus.Status.Success -> {
                                UploadLogger.d(TAG, "Download Success time ${System.currentTimeMillis() - downloadStart}")
                                // On success each output contributes its full 1/n share, so with 2
                                // outputs each finished status carries 0.5.
                                status.processingProgress = 1.0 / statusList.size
                                status.status = 1
                                status.extra = Extra(STATUS_SUCCESS).toJson()
                                status.transCodeEndTime = System.currentTimeMillis()
                                onStatusUpdate(status)
                                val costTime = System.currentTimeMillis() - downloadStart
                                CloudTaskReporter.reportDownloadSuccess(taskId, info.templateId,
                                        costTime, downloadTaskStatus.resultFile, downloadTaskStatus.totalSize, renderEntity.effectType)
                                // The final report is sent only once every status in the list has
                                // reached 1, so with several outputs only the last finished
                                // download triggers it.
                                if (statusList.all { it.status == 1 }) {
                                    CloudTaskReporter.reportStatus(taskId, info.templateId, System.currentTimeMillis(), info.listItem, status)
                                }
                            }
                            DownloadTaskStatus.Status.Failed -> {
                                // A retry starts a fresh download with a new start time and
                                // returns without touching the status, so the failure is shown
                                // only once retries are used up.
                                if (downloadRetryCount < RETRY_COUNT) {
                                    downloadRetryCount++
                                    download(statusList, renderEntity, System.currentTimeMillis())
                                    UploadLogger.d(TAG, "Download retry")
                                    return
                                }
                                status.status = 4
                                status.extra = Extra(STATUS_DOWNLOAD_FAILED, downloadTaskStatus.failedReason).toJson()
                                status.failedReason = context.getString(R.string.cloud_network_error)
                                onStatusUpdate(status)
                                UploadLogger.d(TAG, "Download Failed url ${downloadTask.url}")
                                CloudTaskReporter.reportStatus(taskId, info.templateId, System.currentTimeMillis(), info.listItem, status)
                            }
                            DownloadTaskStatus.Status.Downloading -> {
                                // Download fills the last quarter on top of the 0.75 already
                                // earned. With 2 outputs and 50 of 100 bytes downloaded: (0.5 *
                                // 0.25 + 0.75) / 2 = 0.4375.
                                status.processingProgress = ((downloadTaskStatus.downloadedSize.toDouble() / downloadTaskStatus.totalSize) * DOWNLOAD_PROGRESS + (GENERATE_EFFECT_PROGRESS + UPLOAD_PROGRESS))/statusList.size
                                status.extra = Extra(STATUS_DOWNLOADING).toJson()
                                onStatusUpdate(status)
                            }
                            else -> {
                                UploadLogger.d(TAG, "other status ${downloadTaskStatus.status}")
                            }
                        }
                    }
                })
    }

    private fun findTranscodeStatus(entity: RenderEntity, list: List<TransCodeStatus>): TransCodeStatus {
        // first throws NoSuchElementException if no item has the entity's input path and effect
        // type. The item's index in info.listItem picks the status, so statusList must follow
        // listItem order and be at least as long.
        val item = info.listItem.first {
            it.path == entity.inPutPath && it.effectType == entity.effectType
        }
        return list[info.listItem.indexOf(item)]
    }


    private fun generateEffect(statusList: List<TransCodeStatus>, uploadInfoList: List<UploadUtils.UploadTaskInfo>) {
        val effectRequests = ArrayList<CloudRender.EffectRequest>()
        // Each upload entry is paired with info.listItem by index, so uploadInfoList must be in
        // listItem order and no longer than it.
        for (i in 0 until uploadInfoList.size) {
            effectRequests.add(CloudRender.EffectRequest(uploadInfoList[i].fileKey, info.listItem[i].effectType))
        }
        val generateEffectStart = System.currentTimeMillis()
        CloudRender.generateEffect(context!!, effectRequests
                , object : CloudRender.EffectGenerateCallback {
            override fun onError(error: Int?, errorMessage: String) {
                UploadLogger.e(TAG, "generateEffect onError $errorMessage")
                statusList.forEach {
                    status ->
                    status.extra = Extra(STATUS_GENERATE_EFFECT_FAILED, errorMessage).toJson()
                    status.status = 4
                    status.failedCode = error ?: 0
                    onStatusUpdate(status)
                }
                // Every status is marked failed, but only the last one is reported.
                CloudTaskReporter.reportStatus(taskId, info.templateId, System.currentTimeMillis(), info.listItem, statusList.last())
            }

            override fun onSuccess(response: List<CloudRender.EffectResponseData>) {
                val renderIdList = uploadInfoList.map { uploadInfo ->
                    val effectData = response.first {
                        uploadInfo.fileKey == it.fileKey
                    }
                    val effectRequest = effectRequests.first {
                        it.fileKey == uploadInfo.fileKey
                    }
                    // The entity's effectType is filled from the request's actionMode, which
                    // findTranscodeStatus later compares with the list item's effectType;
                    // downloadUrl stays null until polling returns a url.
                    RenderEntity(effectData.renderId, uploadInfo.path, effectRequest.actionMode, null, effectRequest.fileKey)
                }

                val costTime = System.currentTimeMillis() - generateEffectStart
                CloudTaskReporter.reportEffectGenerated(taskId, costTime, uploadInfoList.size, info.templateId)
                // Polling starts at index 0 with a mutable copy, since finished entities are
                // removed from this list as their results arrive.
                launchPollingStatus(0, System.currentTimeMillis(), statusList, renderIdList.toMutableList())
            }
        })
    }

    /**
     * The poll budget grows by one for each output beyond three: with info.maxPollStatusCount 10,
     * 3 outputs give 10 and 5 outputs give 12.
     */
    private fun getMaxPollingStatusCount(expectOutPutCount: Int): Int {
        var maxPollingStatusCount = info.maxPollStatusCount
        if (expectOutPutCount <= 3) {
            return maxPollingStatusCount
        } else if (expectOutPutCount > 3) {
            maxPollingStatusCount += expectOutPutCount - 3
            return maxPollingStatusCount
        }
        return maxPollingStatusCount
    }

    private fun launchPollingStatus(
            launchIndex: Int,
            pollingStart: Long,
            statusList: List<TransCodeStatus>,
            renderEntityList: MutableList<RenderEntity>) {
        // This check is what ends the delayed polling chain after cancel, since the coroutine that
        // calls back here is not cancelled itself.
        if (isCanceled) {
            return
        }
        val renderIds = ArrayList<String>()
        renderEntityList.forEach { renderIds.add(it.renderId) }
        UploadLogger.d(TAG, "get effect Status launchIndex " + launchIndex + ", renderIds: " + renderIds)
        CloudRender.getEffectStatus(context!!, renderIds, object : CloudRender.EffectStatusCallback {
            override fun onSuccess(response: List<CloudRender.EffectStatus>) {
                // Finished entries are handled first because that step removes them from
                // renderEntityList, so the continue step then sees only pending entities and does
                // not overwrite finished statuses.
                processPollingStatusFinish(response, renderEntityList, statusList, pollingStart)
                processPollingStatusContinue(launchIndex, response, renderEntityList, statusList, pollingStart)
            }

            override fun onError(error: Int?, errorMessage: String) {
                UploadLogger.e(TAG, "getEffectStatus onError $errorMessage")
                statusList.forEach { status ->
                    status.extra = Extra(STATUS_POLL_EFFECT_STATUS_FAILED, errorMessage).toJson()
                    status.status = 4
                    status.failedCode = error ?: 0
                    status.failedReason = context.getString(R.string.cloud_process_error)
                    onStatusUpdate(status)
                }
                CloudTaskReporter.reportStatus(taskId, info.templateId, System.currentTimeMillis(), info.listItem, statusList.last())
            }
        })
    }

    /**
     * Any status value other than 2, as set by success or any failure, stops the whole task's
     * timer, not just the timer for that output.
     */
    private fun onStatusUpdate(transCodeStatus: TransCodeStatus) {
        if (isCanceled)
            return
        listListListeners.forEach {
            it.onStatusUpdate(transCodeStatus)
        }
        timeOutHandler.refresh()
        if (transCodeStatus.status != 2) {
            timeOutHandler.stop()
        }
    }

    private fun processPollingStatusContinue(
            launchIndex: Int,
            effectStatusList: List<CloudRender.EffectStatus>,
            renderEntityList: MutableList<RenderEntity>,
            statusList: List<TransCodeStatus>,
            pollingStart: Long) {

        // Only the server's status field is checked, so any non-9999 value counts as no longer
        // processing here.
        val processingList = effectStatusList.filter {
            it.status == EFFECT_STATUS_PROCESSING // 9999
        }
        val processingCount = processingList.size

        // With nothing processing, polling ends; any downloads were already started by
        // processPollingStatusFinish.
        if (processingCount == 0) {
            return
        }
        // Only the outputs still pending are updated; finished ones keep their own status.
        val pendingStatusList = renderEntityList.map { findTranscodeStatus(it, statusList) }
        // When the poll budget runs out with items still processing, every pending status is
        // marked failed.
        if (processingCount > 0 && launchIndex < getMaxPollingStatusCount(statusList.size)) {
            UploadLogger.d(TAG, "process ing,index:$launchIndex processCount $processingCount")
            pendingStatusList.forEach { status ->
                status.extra = Extra(STATUS_POLLING_EFFECT_STATUS).toJson()
                // Generation progress grows with the poll index. With max 10 polls, one output and
                // launchIndex 0: (0.5 * 1 / 10 + 0.25) / 1 = 0.3, reaching 0.75 on the last
                // allowed poll.
                status.processingProgress = ((GENERATE_EFFECT_PROGRESS * (launchIndex + 1) / getMaxPollingStatusCount(statusList.size)) + UPLOAD_PROGRESS)/statusList.size
                onStatusUpdate(status)
            }
            // The next poll runs in GlobalScope, outside any lifecycle, with the same pollingStart
            // and the same shared renderEntityList. An interval of 2 seconds gives a 2000 ms
            // delay.
            GlobalScope.launch {
                val delayMillis = (info.pollIntervalBySecond * 1000).toLong()
                delay(delayMillis)
                launchPollingStatus(launchIndex + 1, pollingStart, statusList, renderEntityList)
            }
        } else {
            UploadLogger.e(TAG, "getEffectStatus timeout")
            pendingStatusList.forEach { status ->
                status.extra = Extra(STATUS_POLL_EFFECT_STATUS_TIMEOUT, "getEffectStatus timeout").toJson()
                status.status = 4
                status.failedCode = 0
                status.failedReason = context.getString(R.string.cloud_process_error)
                onStatusUpdate(status)
            }
            // Only the last pending status is reported even when several time out together.
            CloudTaskReporter.reportStatus(taskId, info.templateId, System.currentTimeMillis(), info.listItem, pendingStatusList.last())

        }
    }

    private fun processPollingStatusFinish(
            effectStatusList: List<CloudRender.EffectStatus>,
            renderEntityList: MutableList<RenderEntity>,
            statusList: List<TransCodeStatus>,
            pollingStart: Long) {
        // Everything the server no longer reports as processing is handled in this poll, whether
        // it succeeded or failed.
        val finishedList = effectStatusList.filter {
            it.status != EFFECT_STATUS_PROCESSING // 9999
        }
        if (finishedList.isEmpty()) {
            return
        }
        UploadLogger.d(TAG, "generateEffect onSuccess time ${System.currentTimeMillis() - pollingStart}")

        var costTime = System.currentTimeMillis() - pollingStart
        // This report is sent on every poll that finishes at least one entity, with the time
        // measured from the first poll.
        CloudTaskReporter.reportPollingFinish(taskId, info.templateId, costTime, renderEntityList)

        finishedList.forEach { effectStatus ->
            val targetEntity = renderEntityList.first { it.renderId == effectStatus.renderId }
            val transStatus = findTranscodeStatus(targetEntity, statusList)
            // A success code without a url falls through to the failure branch.
            if (effectStatus.status == EFFECT_STATUS_SUCCESS && effectStatus.url != null) {
                targetEntity.downloadUrl = effectStatus.url
                // Setting progress to the full upload and generation share, 0.75 / n, keeps the
                // bar from dropping back before download progress arrives.
                transStatus.processingProgress =  (GENERATE_EFFECT_PROGRESS + UPLOAD_PROGRESS)/statusList.size
                transStatus.extra = Extra(STATUS_POLLING_EFFECT_STATUS).toJson()
                onStatusUpdate(transStatus)
                download(statusList, targetEntity, System.currentTimeMillis())
            } else {
                val errorMsg = context.getString(R.string.failed_to_process_material) + ": " + effectStatus.message
                transStatus.extra = Extra(STATUS_EFFECT_PROCESS_FAILED_ON_SERVER, errorMsg).toJson()
                transStatus.status = 4
                // The server's status code is kept as failedCode.
                transStatus.failedCode = effectStatus.status
                transStatus.failedReason = effectStatus.message
                UploadLogger.e(TAG, errorMsg)
                onStatusUpdate(transStatus)
                CloudTaskReporter.reportStatus(taskId, info.templateId, System.currentTimeMillis(), info.listItem, transStatus)
            }
            // Removing the entity stops later polls from asking for its renderId again.
            val needRemove = renderEntityList.find { it.renderId == effectStatus.renderId }
            needRemove?.let {finish ->
                renderEntityList.remove(finish)
            }
        }
    }

    //起一个timer 如果message发不回来 设定时间后走error回调
    private fun startTimeoutTimer(statusList: List<TransCodeStatus>) {
        // Every status is marked failed before cancel() runs, because cancel sets isCanceled and
        // onStatusUpdate would then drop these updates.
        timeOutHandler.start {
            statusList.forEach { status ->
                status.extra = Extra(STATUS_TASK_TIME_OUT, "task timeout").toJson()
                status.status = 4
                status.failedReason = context.getString(R.string.cloud_network_error)
                onStatusUpdate(status)
            }
            cancel()
            UploadLogger.e(TAG, "task Timeout -----")
        }
    }

    /**
     * Gson leaves out null fields by default, so Extra(STATUS_SUCCESS) serializes without
     * taskErrorMessage.
     */
    private fun Extra.toJson(): String {
        return Gson().toJson(this)
    }

    override fun cancel() {
        // The flag is set before the services are cancelled, so callbacks that fire during
        // cancellation are already ignored by onStatusUpdate.
        isCanceled = true
        UploadUtils.cancel()
        CloudRender.cancel()
        TaskManager.instance.cancelAll()
        timeOutHandler.stop()
        UploadLogger.e(TAG, "call cancel!!!!")
        // The elapsed time is measured from taskStartTime, which stays 0 if startTransCode never
        // ran.
        CloudTaskReporter.reportCancel(taskId, info.templateId, System.currentTimeMillis() - taskStartTime, info.listItem)
    }

    override fun startTransCode() {
        val listInputPath = info.listItem.map { it.path }.toMutableList()
        val transcodeStart = System.currentTimeMillis()
        taskStartTime = transcodeStart
        // One status per output path, all starting at status 2 with the same start time;
        // findTranscodeStatus relies on this list matching info.listItem by position.
        val statusList = info.outPutPathList.map { path ->
            val builder = TransCodeStatus.Builder()
            builder.setStatus(2)
            builder.setTransCodeStartTime(transcodeStart)
            builder.setPath(path)
            builder.setTaskId(id)
            builder.build()
        }
        // The timer starts before any network call so a stalled cache lookup or upload still ends
        // in a timeout.
        startTimeoutTimer(statusList)
        // A non-null key from getFileKey means the file can be reused without uploading; those
        // paths are removed from listInputPath, leaving only the files that still need an upload.
        val uploadTaskInfoList = listInputPath.map { path ->
            val key = UploadUtils.getFileKey(context, path)
            if (key != null) {
                return@map UploadUtils.UploadTaskInfo(null, path, null, key)
            }
            null
        }.filterNotNull()
        uploadTaskInfoList.forEach {
            listInputPath.remove(it.path)
        }
        CloudTaskReporter.reportCacheHit(taskId, info.templateId, 0, true, uploadTaskInfoList.map { it.path }, info.listItem)

        // When every input hits the cache, the upload is skipped and the cached entries, already
        // in listItem order, go straight to generation.
        if (listInputPath.isEmpty()) {
            UploadLogger.d(TAG, "all listInputPath hit cache")
            generateEffect(statusList, uploadTaskInfoList)
            return
        }
        UploadUtils.upload(context, listInputPath, taskId, info.templateId, info.listItem, object : UploadUtils.UploadCallback {
            // Upload failures mark every output failed, since no output can continue without all
            // of its inputs.
            override fun onError(code: Int?, errorMessage: String) {
                UploadLogger.e(TAG, "upload onError $errorMessage")
                statusList.forEach { status ->
                    status.extra = Extra(STATUS_UPLOAD_FAILED, errorMessage).toJson()
                    status.status = 4
                    status.failedCode = code ?: 0
                    status.failedReason = context.getString(R.string.cloud_network_error)
                    onStatusUpdate(status)
                }
                CloudTaskReporter.reportStatus(taskId, info.templateId, System.currentTimeMillis(), info.listItem, statusList.last())
            }

            override fun onGetTokenError(code: Int?, errorMessage: String) {
                UploadLogger.e(TAG, "upload onError $errorMessage")
                statusList.forEach { status ->
                    status.extra = Extra(STATUS_REQUEST_KEY_FAILED, errorMessage).toJson()
                    status.status = 4
                    status.failedCode = code ?: 0
                    status.failedReason = context.getString(R.string.cloud_network_error)
                    onStatusUpdate(status)
                }
                CloudTaskReporter.reportStatus(taskId, info.templateId, System.currentTimeMillis(), info.listItem, statusList.last())
            }

            // Upload progress is shared evenly over all outputs: progress 0.5 with 2 outputs gives
            // 0.5 * 0.25 / 2 = 0.0625 each.
            override fun onProgress(progress: Double) {
                UploadLogger.i(TAG, "onProgress $progress")
                statusList.forEach { status ->
                    status.processingProgress = ((progress * UPLOAD_PROGRESS)/statusList.size)
                    status.status = 2
                    status.extra = Extra(STATUS_UPLOADING).toJson()
                    onStatusUpdate(status)
                }
            }

            override fun onSuccess(uploadInfoList: List<UploadUtils.UploadTaskInfo>) {
                // Uploaded and cached entries are put back in info.listItem order, since
                // generateEffect pairs entries with info.listItem by position.
                val pool = (uploadInfoList + uploadTaskInfoList).toMutableList()
                // Each matched entry is removed from the pool, so two list items with the same
                // path take two separate entries; first throws if an item's path is in neither
                // list.
                val combList = info.listItem.map { item -> pool.first { it.path == item.path }.also { pool.remove(it) } }
                UploadLogger.d(TAG, "onSuccess time ${System.currentTimeMillis() - transcodeStart} fileKey ${combList.map { it.fileKey }}")
                generateEffect(statusList, combList)
            }
        })
    }

    /**
     * renderId matches poll responses to entities, while inPutPath and effectType locate the
     * output status; downloadUrl is set once polling reports success.
     */
    data class RenderEntity(val renderId:String,
                            val inPutPath:String,
                            val effectType:String,
                            var downloadUrl:String?,
                            val fileKey:String)
}
