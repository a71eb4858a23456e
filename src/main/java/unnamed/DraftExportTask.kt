/*
 * Runs a loop that takes drafts from the export queue, reloads and rewrites each project, exports
 * it to an MP4 file and passes that file to the upload queue. Before each take, it waits in
 * 30-second rounds while the upload queue holds two or more items, so exports cannot get far ahead
 * of uploads. After starting each export, the loop blocks on a latch until one of the listener's
 * error, cancel or finish callbacks fires. Load, rewrite and export failures are reported through
 * the callback, and the loop moves on to the next draft. When the done marker arrives, the loop
 * sends the upload done marker so the upload side can stop too.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.SystemClock
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.ExportEventListener
import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.mvpModel.entity.draft.DraftLogType
import com.kwai.videoeditor.mvpModel.entity.draft.ExportBlockingTask
import com.kwai.videoeditor.mvpModel.entity.draft.UploadBlockingTask
import com.kwai.videoeditor.mvpModel.entity.draft.callback.ActionCallback
import com.kwai.videoeditor.mvpModel.entity.draft.callback.ActionConfig
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import io.reactivex.Observable
import java.io.File
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

class DraftExportTask(config: ActionConfig) : BaseDraftAction(config) {

    companion object {
        /**
         * Upload-queue length at or above which the loop pauses before it takes another draft.
         */
        private val uploadQueueSize = 2
        /**
         * Length of one sleep round while the loop waits for the upload queue to drain, so a
         * logged round count of 3 means about 90 s of waiting.
         */
        private val roundWaitSeconds = 30L
    }

    /**
     * Locale.ROOT keeps the log numbers in one fixed format whatever the device locale is.
     */
    private val formatSymbols = DecimalFormatSymbols.getInstance(Locale.ROOT)
    /**
     * Truncates to at most two decimals instead of rounding: 12.349 formats as 12.34 and 3.0
     * formats as 3.
     */
    private val formatter = DecimalFormat("#.##", formatSymbols).apply {
        roundingMode = RoundingMode.DOWN
    }
    /**
     * Running totals over every export this instance reports, used for the average FPS; they
     * change only inside reportPerformance's success consumer.
     */
    private var totalFrames = 0.0
    private var totalSeconds = 0.0

    override fun run() {
        exportDrafts(callback())
    }

    private fun exportDrafts(callback: ActionCallback) {
        while (true) {
            // 上传队列已满时，按轮次等待上传线程消费
            if (uploadQueue().size >= uploadQueueSize) {
                callback.doLog("阻塞 Start [reason:upload, queueSize:$uploadQueueSize]", DraftLogType.ENCODE)
                var round = 0
                // Rechecks the size after each sleep, and counts rounds so the log shows the total
                // wait as round times 30 s.
                while (uploadQueue().size >= uploadQueueSize) {
                    round++
                    Thread.sleep(roundWaitSeconds * 1000)
                }
                callback.doLog("阻塞 End [reason:upload, round:$round, eachRound:${roundWaitSeconds}s]", DraftLogType.ENCODE)
            }
            // take() blocks until either a draft or the done marker is queued.
            val exportTask = exportQueue().take()
            // The done marker ends the loop, which lets the upload done marker be queued below.
            if (exportTask == ExportBlockingTask.exportBlockingDoneTask) break

            val draft = exportTask.draft
            val projectId = draft.data!!.projectId
            val resultId = draft.data!!.resultId
            // The project directory is rootPath()/projectId, and the serialized project sits in
            // its draftPB file.
            val draftPath = rootPath() + File.separator + projectId
            val draftPBPath = draftPath + File.separator + "draftPB"
            // A project that fails to load is reported as failed and skipped, and no export is
            // attempted for it.
            val videoProject = try {
                DraftIo.loadProject(File(draftPBPath)).also {
                    callback.doLog("解析 $projectId", DraftLogType.ENCODE)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback.doLogError("丢弃解析失败草稿 ${e.message}", DraftLogType.ENCODE)
                callback.reportTaskFailed(
                    projectId,
                    resultId,
                    taskType(),
                    recordId(),
                    "解析失败:${e.message}"
                )
                continue
            }

            try {
                // Writes the loaded project back into its directory before export; if this fails,
                // the draft is also reported and skipped.
                DraftIo.saveProject(videoProject, draftPath)
                callback.doLog("重建 $projectId", DraftLogType.ENCODE)
            } catch (e: Exception) {
                e.printStackTrace()
                callback.doLogError("丢弃重建失败草稿 ${e.message}", DraftLogType.ENCODE)
                callback.reportTaskFailed(
                    projectId,
                    resultId,
                    taskType(),
                    recordId(),
                    "重建失败:${e.message}"
                )
                continue
            }
            try {
                val outputPath = "$draftPath/$projectId.mp4"
                // Removes any earlier output at the same path so the export writes a fresh file.
                MediaFileUtils.deleteFile(File(outputPath))
                // Each terminal callback (error, cancel or finish) counts this down once, which
                // releases the await below.
                val barrierLatch = CountDownLatch(1)
                // Holds elapsedRealtime in milliseconds; reportPerformance subtracts it to get the
                // elapsed seconds.
                val nanoTime = SystemClock.elapsedRealtime()
                // Set only in onFinished, so performance is logged only for exports that finish.
                var isCompleted = false
                val exportTask = DraftIo.startExport(
                    AppContext.getContext(),
                    videoProject, outputPath
                )
                exportTask.setExportEventListener(object : ExportEventListener {
                    override fun onProgress(task: ExportTask, progress: Double) {
                        // Each progress event is recorded by perfMonitor before the progress is
                        // forwarded.
                        perfMonitor().record()
                        callback.updateEncodingProgress(progress)
                    }

                    override fun onError(task: ExportTask) {
                        callback.updateEncodingProgress(0.0)
                        callback.doLogError(task.error.message, DraftLogType.ENCODE)
                        callback.reportTaskFailed(
                            projectId,
                            resultId,
                            taskType(),
                            recordId(),
                            "导出错误:${task.error.message}"
                        )
                        // parentFile is draftPath, so this deletes the whole project directory,
                        // not only the output file.
                        MediaFileUtils.deleteFile(File(outputPath).parentFile)
                        barrierLatch.countDown()
                    }

                    override fun onCancelled(task: ExportTask) {
                        callback.updateEncodingProgress(0.0)
                        callback.doLog("导出 $projectId Cancelled", DraftLogType.ENCODE)
                        callback.reportTaskFailed(
                            projectId,
                            resultId,
                            taskType(),
                            recordId(),
                            "取消导出"
                        )
                        MediaFileUtils.deleteFile(File(outputPath).parentFile)
                        barrierLatch.countDown()
                    }

                    override fun onFinished(
                        task: ExportTask,
                        renderRanges: Array<EditorSdk2.RenderRange?>
                    ) {
                        callback.updateEncodingProgress(1.0)
                        // Gives the finished file and its ids to the upload side; these entries
                        // are what the queue-size check at the top of the loop counts.
                        uploadQueue().put(
                            UploadBlockingTask(
                                outputPath,
                                projectId,
                                resultId
                            )
                        )
                        callback.doLog("导出 ${videoProject.timestamp}", DraftLogType.ENCODE)
                        // Releases the task, detaches the listener and replaces the current edit
                        // session with a new default one before the next draft.
                        exportTask.release()
                        exportTask.setExportEventListener(null)
                        EditorSdk2Utils.releaseCurrentEditSession()
                        EditorSdk2Utils.newDefaultEditSession()
                        isCompleted = true
                        barrierLatch.countDown()
                    }
                })
                // Resets the shown progress to zero before the export starts.
                callback.updateEncodingProgress(0.0)
                exportTask.run()
                // Blocks this thread until a terminal callback fires, so isCompleted is read only
                // after it may have been set.
                barrierLatch.await()
                if (isCompleted) {
                    reportPerformance(callback, videoProject, outputPath, nanoTime)
                }
            } catch (e: Exception) {
                // Covers exceptions thrown while starting or waiting for the export; the draft is
                // reported as failed and the loop continues.
                e.printStackTrace()
                callback.doLogError("导出 $projectId Failed [err:${e.message}", DraftLogType.ENCODE)
                callback.reportTaskFailed(
                    projectId,
                    resultId,
                    taskType(),
                    recordId(),
                    "视频导出错误:${e.message}"
                )
            }
        }
        callback.doLog("导出线程正常结束", DraftLogType.ENCODE)

        // Passes the shutdown on to the upload side once no more exports will be produced.
        uploadQueue().put(UploadBlockingTask.uploadBlockingDoneTask)
    }

    /**
     * Counts frames with FrameCountCallable, then logs this export's cost and FPS and the running
     * average FPS on the main thread. For example, 300 frames over 20 s logs curFPS 15.
     */
    @SuppressLint("CheckResult")
    private fun reportPerformance(
        callback: ActionCallback,
        videoProject: VideoProject,
        outputPath: String,
        nanoTime: Long,
        interval: Int = 30
    ) {
        Observable.fromCallable(FrameCountCallable(outputPath, interval))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // The elapsed time runs from the start timestamp taken before the export until
                // this consumer runs, so it includes the whole export.
                val seconds = (SystemClock.elapsedRealtime() - nanoTime) / 1000.0
                totalFrames += it
                totalSeconds += seconds
                val cost = formatter.format(seconds)
                val curFPS = formatter.format(it / seconds)
                val avgFPS = formatter.format(totalFrames / totalSeconds)
                callback.doLog(
                    "性能 ${videoProject.timestamp} [cost:${cost}s, curFPS:${curFPS}, avgFPS:${avgFPS}]",
                    DraftLogType.ENCODE
                )
            }, Consumer {
                // Probe failures go to ErrorReporter and to an error log, and the running totals
                // stay unchanged.
                ErrorReporter.report("", 203, it)
                callback.doLogError("性能 ${videoProject.timestamp} Failed", DraftLogType.ENCODE)
            })
    }

    /**
     * Estimates a frame count by dividing the probed duration by 1000 and multiplying by interval;
     * a duration of 12500 with interval 30 gives 375.0.
     */
    class FrameCountCallable(
        private val outputPath: String,
        private val interval: Int
    ) : Callable<Double> {

        override fun call(): Double {
            val duration = MediaFileUtils.probeMedia(
                Media("0", outputPath, 0, 0, 1)
            ).duration
            return duration / 1000.0 * interval
        }
    }
}
