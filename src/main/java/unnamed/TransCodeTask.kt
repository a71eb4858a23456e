/*
 * start runs each TransCodeInfo in list order on one new thread, and transCode handles one item:
 * it picks the output path, sends a picture to transCodePicture and anything else to
 * transCodeMedia, then reports the outcome. Every callback uses the item's list index as its id.
 * The cancelled flag and the running exportTask are shared between that worker and whoever calls
 * cancel.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.kwai.video.editorsdk2.ExportEventListener
import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.transcode.ITransCodeReport
import com.kwai.videoeditor.transcode.ITransCodeReport.TransCodeState
import com.kwai.videoeditor.transcode.TransCodeInfo
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CountDownLatch

/**
 * Converts media for editing, one item after another on a worker thread: a picture is scaled to
 * the size asked for and written as JPEG; a video or audio item is rendered by the editor SDK
 * over the range asked for. Files go to the path the callback asks for, else into [outputDir].
 */
class TransCodeTask(private val outputDir: String) {

    /**
     * Written by cancel on the caller's thread and read by the worker between and after items.
     */
    @Volatile
    private var cancelled = false
    /**
     * The export in progress, so cancel can stop it mid-item; null otherwise.
     */
    @Volatile
    private var exportTask: ExportTask? = null

    fun execute(activity: Activity, infos: List<TransCodeInfo>, callback: TaskCallback, reporter: ITransCodeReport?) =
        start(activity, infos, callback, reporter)

    fun start(context: Context, infos: List<TransCodeInfo>, callback: TaskCallback, reporter: ITransCodeReport?) {
        // Cleared so a task that was cancelled before can run again.
        cancelled = false
        val appContext = context.applicationContext ?: context
        Thread({
            infos.forEachIndexed { index, info ->
                if (cancelled) {
                    // Leaves the whole thread lambda, so the remaining items get no callbacks at
                    // all.
                    return@Thread
                }
                transCode(appContext, index, info, callback, reporter)
                // Called after every item that was started, whether it succeeded, failed or was
                // cancelled.
                callback.onTaskDone(index)
            }
        }, "TransCodeTask").start()
    }

    fun cancel() {
        cancelled = true
        exportTask?.cancel()
    }

    /**
     * Event order: onStart and START, then either CANCEL alone, or ERROR plus onError, or FINISH
     * plus onProgress 1.0 and onSuccess.
     */
    private fun transCode(context: Context, id: Int, info: TransCodeInfo, callback: TaskCallback, reporter: ITransCodeReport?) {
        val taskId = TransCodeTaskId("${info.path}@${info.timeStamp}")
        callback.onStart(id)
        reporter?.transCodeReport(TransCodeState.START, taskId, info)
        // An empty answer from the callback selects the name built by defaultOutputPath.
        val output = callback.requestOutputPath(info).ifEmpty { defaultOutputPath(info) }
        File(output).parentFile?.mkdirs()
        val error = when (info.type) {
            TransCodeInfo.MediaType.PICTURE -> transCodePicture(info, output)
            else -> transCodeMedia(context, id, info, output, callback)
        }
        when {
            // Checked first, so a cancelled item is reported as CANCEL even if an error message
            // was also set.
            cancelled -> reporter?.transCodeReport(TransCodeState.CANCEL, taskId, info)
            error != null -> {
                reporter?.transCodeReport(TransCodeState.ERROR, taskId, info)
                callback.onError(id, ERROR_TRANSCODE, error)
            }
            else -> {
                // The FINISH report carries the output path in place of the source path, with the
                // same type and range.
                reporter?.transCodeReport(TransCodeState.FINISH, taskId, TransCodeInfo(output, info.type, info.timeStamp, info.reqDuration))
                callback.onProgress(id, 1.0)
                callback.onSuccess(id, output, info)
            }
        }
    }

    /**
     * E.g. /s/clip.mp4 as a video, timeStamp 1.5, reqDuration 2.25 gives clip_<unsigned hash of
     * path>_1500_2250.mp4 in outputDir; the same source and range give the same name.
     */
    private fun defaultOutputPath(info: TransCodeInfo): String {
        val name = File(info.path).nameWithoutExtension + "_" + info.path.hashCode().toUInt() + "_" +
            (info.timeStamp * 1000).toLong() + "_" + (info.reqDuration * 1000).toLong()
        val extension = when (info.type) {
            TransCodeInfo.MediaType.PICTURE -> ".jpg"
            TransCodeInfo.MediaType.AUDIO -> ".m4a"
            else -> ".mp4"
        }
        return File(outputDir, name + extension).path
    }

    private fun transCodePicture(info: TransCodeInfo, output: String): String? {
        val source = BitmapFactory.decodeFile(info.path) ?: return "cannot decode ${info.path}"
        // Scales only when both requested sides are positive and differ from the source; otherwise
        // the decoded bitmap is written as it is.
        val bitmap = if (info.reqWidth > 0 && info.reqHeight > 0 &&
            (info.reqWidth != source.width || info.reqHeight != source.height)) {
            Bitmap.createScaledBitmap(source, info.reqWidth, info.reqHeight, true)
        } else {
            source
        }
        return try {
            // Writes JPEG at quality 95, whatever the source format.
            FileOutputStream(output).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            null
        } catch (e: Exception) {
            File(output).delete()
            e.message ?: e.toString()
        }
    }

    private fun transCodeMedia(context: Context, id: Int, info: TransCodeInfo, output: String, callback: TaskCallback): String? {
        val project = EditorSdk2.VideoEditorProject().apply {
            trackAssets = arrayOf(EditorSdk2.TrackAsset().apply {
                assetPath = info.path
                // With timeStamp and reqDuration both 0 or less, no range is set and the whole
                // file is exported.
                if (info.timeStamp > 0 || info.reqDuration > 0) {
                    clippedRange = EditorSdk2.TimeRange().apply {
                        start = info.timeStamp
                        duration = info.reqDuration
                    }
                }
            })
        }
        // Counted down on cancel, error and finish, so the await below returns after any of them.
        val done = CountDownLatch(1)
        var error: String? = null
        val task = ExportTask(context, project, output, EditorSdk2.ExportOptions())
        task.setExportEventListener(object : ExportEventListener {
            override fun onCancelled(task: ExportTask) = done.countDown()

            override fun onError(task: ExportTask) {
                error = task.error?.message ?: "export error"
                done.countDown()
            }

            override fun onFinished(task: ExportTask, renderRanges: Array<EditorSdk2.RenderRange>) = done.countDown()

            override fun onProgress(task: ExportTask, progress: Double) = callback.onProgress(id, progress)
        })
        // Set before running so that cancel, called from another thread, can reach it.
        exportTask = task
        task.run()
        done.await()
        exportTask = null
        return error
    }

    companion object {
        const val ERROR_TRANSCODE = 1
    }
}
