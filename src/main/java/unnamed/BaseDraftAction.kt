/*
 * The threads of a draft test run and the helpers they use. DraftDownloadTask fetches the run's
 * draft list, downloads each draft into the cache folder and puts it on the export queue, ending
 * with the queue's done marker. LoopingTaskImpl takes exported videos off the upload queue and
 * posts each to the runner until it sees the upload done marker, while a WatchDog sends
 * heartbeats. The queues, callback, root path, monitor and watchdog all come from one shared
 * ActionConfig. DraftIo reads and writes the draftPB project file and builds exports.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.mvpModel.entity.draft.DraftLogType
import com.kwai.videoeditor.mvpModel.entity.draft.ExportBlockingTask
import com.kwai.videoeditor.mvpModel.entity.draft.UploadBlockingTask
import com.kwai.videoeditor.mvpModel.entity.draft.callback.ActionCallback
import com.kwai.videoeditor.mvpModel.entity.draft.callback.ActionConfig
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody

/** One thread of a draft test run, with what the run's threads share. */
abstract class BaseDraftAction(private val config: ActionConfig) : Runnable {
    /**
     * Volatile because start sets it on the caller's thread, while stop reads it from whichever
     * thread calls it.
     */
    @Volatile
    protected var thread: Thread? = null

    fun start() {
        thread = Thread(this, javaClass.simpleName).apply { start() }
    }

    fun callback() = config.callback

    fun taskType(): String = javaClass.simpleName

    fun recordId() = config.callback.recordId

    fun uploadQueue() = config.uploadQueue

    fun exportQueue() = config.exportQueue

    fun rootPath(): String = config.rootPath.absolutePath

    fun perfMonitor() = config.perfMonitor

    fun bootParams() = config.bootParams

    fun watchDog() = config.watchDog
}

/** Downloads the drafts of the run's task from the runner into the cache and queues each for export. */
class DraftDownloadTask(config: ActionConfig) : BaseDraftAction(config) {

    override fun run() {
        val callback = callback()
        // A failed list request is logged and treated as an empty list, so the thread still
        // reaches the done marker below.
        val drafts = try {
            RunnerApiClient.api.getDrafts(bootParams().taskId, bootParams().execId).blockingFirst().data.orEmpty()
        } catch (e: Exception) {
            callback.doLogError("获取草稿列表失败 [err:${e.message}]", DraftLogType.DOWNLOAD)
            emptyList()
        }
        callback.doLog("草稿列表 [count:${drafts.size}]", DraftLogType.DOWNLOAD)
        for (draft in drafts) {
            val data = draft.data ?: continue
            try {
                DraftIo.download(data, File(rootPath()))
                callback.doLog("下载 ${data.projectId}", DraftLogType.DOWNLOAD)
                exportQueue().put(ExportBlockingTask(draft))
            } catch (e: Exception) {
                callback.doLogError("下载 ${data.projectId} Failed [err:${e.message}]", DraftLogType.DOWNLOAD)
                // A failed download is reported for that draft alone and the loop moves on; that
                // draft is never queued for export.
                callback.reportTaskFailed(data.projectId, data.resultId, taskType(), recordId(), "下载失败:${e.message}")
            }
        }
        callback.doLog("下载线程正常结束", DraftLogType.DOWNLOAD)
        // Put after the loop even when there were no drafts, so the export side learns that the
        // download thread has finished.
        exportQueue().put(ExportBlockingTask.exportBlockingDoneTask)
    }
}

interface LoopingTask {
    fun stop()
}

/** Uploads each exported video to the runner until the export thread is done, sending heartbeats meanwhile; then [onFinished]. */
class LoopingTaskImpl(config: ActionConfig, private val onFinished: () -> Unit) : BaseDraftAction(config), LoopingTask {

    override fun run() {
        val callback = callback()
        // The heartbeat runs for the whole upload loop and is stopped in finally, whether the loop
        // ends on the done marker or on an interrupt.
        watchDog().start()
        try {
            while (true) {
                // take waits until an exported video arrives, and an interrupt from stop ends the
                // thread there through the InterruptedException branch.
                val task = uploadQueue().take()
                if (task == UploadBlockingTask.uploadBlockingDoneTask) break
                try {
                    val body = RequestBody.create(MediaType.parse("video/mp4"), File(task.path))
                    // Each upload carries the run's record id and the peak memory the monitor has
                    // recorded so far.
                    RunnerApiClient.api.upload(task.projectId, task.resultId, recordId(), perfMonitor().peakMemory, body).blockingFirst()
                    callback.doLog("上传 ${task.projectId}", DraftLogType.UPLOAD)
                } catch (e: Exception) {
                    callback.doLogError("上传 ${task.projectId} Failed [err:${e.message}]", DraftLogType.UPLOAD)
                    callback.reportTaskFailed(task.projectId, task.resultId, taskType(), recordId(), "上传失败:${e.message}")
                }
            }
            callback.doLog("所有任务已完成", DraftLogType.REPORT)
            // Called only after the done marker; an interrupted thread skips it.
            onFinished()
        } catch (e: InterruptedException) {
            callback.doLog("上传线程已终止", DraftLogType.UPLOAD)
        } finally {
            watchDog().stop()
        }
    }

    override fun stop() {
        thread?.interrupt()
    }
}

/** Local debugging: downloads one draft by its project id into the cache. */
class ProjectIdTask(private val callback: ActionCallback, private val parentPath: File) {

    fun load(projectId: String) {
        Thread {
            try {
                // A response with no data is turned into an exception, so it is logged like any
                // other failure.
                val data = RunnerApiClient.api.getDraft(projectId).blockingFirst().data ?: throw IllegalStateException("no draft")
                DraftIo.download(data, parentPath)
                callback.doLog("下载 $projectId", DraftLogType.DOWNLOAD)
            } catch (e: Exception) {
                callback.doLogError("下载 $projectId Failed [err:${e.message}]", DraftLogType.DOWNLOAD)
            }
        }.start()
    }
}

/** Tells the runner every 30 s that the device [serial] is still testing. */
class WatchDog(looper: Looper, private val serial: String, private val callback: ActionCallback) {
    private val handler = Handler(looper)
    private val beat = object : Runnable {
        override fun run() {
            try {
                RunnerApiClient.api.sendHeartBeat("running").blockingFirst()
            } catch (e: Exception) {
                callback.doLogError("心跳失败 $serial [err:${e.message}]", DraftLogType.REPORT)
            }
            // Rescheduled after each beat, whether or not it failed, so a beat follows every 30 s
            // until stop removes it.
            handler.postDelayed(this, 30_000)
        }
    }

    fun start() {
        handler.post(beat)
    }

    fun stop() {
        handler.removeCallbacks(beat)
    }
}

/** The most memory the app used while exporting. */
class PerfMonitor {
    @Volatile
    var peakMemory = 0L
        private set

    fun record() {
        // Used memory is the heap the runtime holds minus its free part: 200 MB total with 50 MB
        // free gives 150 MB.
        val used = Runtime.getRuntime().let { it.totalMemory() - it.freeMemory() }
        if (used > peakMemory) peakMemory = used
    }
}

/** Reads, rewrites and exports the drafts a test run downloads: each is the project file `draftPB` in its project's folder. */
object DraftIo {
    private const val DRAFT_FILE = "draftPB"

    fun download(data: RunnerDraftData, root: File): File {
        // Each draft gets its own folder under root named by its project id, such as
        // root/abc/draftPB, and the folder is created if missing.
        val target = File(File(root, data.projectId).apply { mkdirs() }, DRAFT_FILE)
        // The response body is streamed into the file, and use closes both streams even on
        // failure; an existing draft file is overwritten.
        RunnerApiClient.api.download(data.url).blockingFirst().byteStream().use { input ->
            target.outputStream().use { input.copyTo(it) }
        }
        return target
    }

    fun loadProject(file: File): VideoProject = VideoProjectCodec.decode(file.readBytes())

    fun saveProject(project: VideoProject, draftPath: String) {
        File(draftPath, DRAFT_FILE).writeBytes(VideoProjectCodec.encode(project))
    }

    fun startExport(context: Context, project: VideoProject, outputPath: String): ExportTask {
        val sdkProject = EditorSdk2.VideoEditorProject()
        // The app's project is converted into a fresh SDK project, and the export task is built on
        // it with default export options and the given output path.
        SdkProjectConverter.convert(sdkProject, project, null)
        return ExportTask(context, sdkProject, outputPath, EditorSdk2.ExportOptions())
    }
}
