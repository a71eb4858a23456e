/*
 * Runs an editor SDK export for a RenderTransCodeInfo and reports its progress as TransCodeStatus
 * objects to every registered listener. The export writes to a temp_ prefixed file beside the
 * first output path, and on finish the reported file is renamed back to the plain name. Callbacks
 * map to status codes: 2 for progress, 1 when finished, 3 when cancelled, and 4 for export errors
 * or exceptions while starting. Cancelled and failed exports delete the file the task reports.
 */
package unnamed

import android.content.Context
import android.os.SystemClock
import com.kwai.video.editorsdk2.ExportEventListener
import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.common.entity.BaseTransCodeInfo
import com.kwai.videoeditor.common.entity.TransCodeStatus
import com.kwai.videoeditor.common.entity.render.RenderTransCodeInfo
import com.kwai.videoeditor.common.transcodetask.TranscodeTask
import java.io.File

class RenderTranscodeTask(context: Context, id: String, transCodeInfo: BaseTransCodeInfo) : TranscodeTask(context, id, transCodeInfo), ExportEventListener {
    /**
     * Null until startTransCode succeeds in creating the export, so a cancel before then does
     * nothing.
     */
    private var exportTask: ExportTask? = null
    private var startTime: Long = 0
    private val tag = "RenderTranscodeTask"
    private val tempPrefix = "temp_"

    /**
     * 把源文件拼上前缀即可
     */
    private fun buildTempPath(path: String): String {
        // For example, /a/out.mp4 becomes /a/temp_out.mp4. The parent is kept so that the later
        // rename stays in one directory.
        val oriFile = File(path)
        return oriFile.parent + File.separator + tempPrefix + oriFile.name
    }

    /**
     * 函数功能:文件还原名称
     * 返回: 还原后的文件路径
     */
    private fun restoreOriginalName(currentTempPath: String): String {
        val file = File(currentTempPath)
        var originalPath = currentTempPath

        if (file.exists()) {
            // Removes as many leading characters as the prefix has, so temp_out.mp4 becomes
            // out.mp4. If the file does not exist, the path is returned unchanged.
            val newName = file.name.substring(tempPrefix.length)
            val reNamePath = file.parent + File.separator + newName
            val newFile = File(reNamePath)
            file.renameTo(newFile)
            originalPath = newFile.absolutePath
            UploadLogger.i(tag, "reNameFile path = ${originalPath}")
        }

        return originalPath
    }

    override fun startTransCode() {
        try {
            // A failed cast or protobuf parse lands in the catch and is reported as status 4.
            val transCodeInfo = transCodeInfo as RenderTransCodeInfo
            val project = com.kwai.video.editorsdk2.model.nano.EditorSdk2.VideoEditorProject.parseFrom(transCodeInfo.sdkProject)
            val exportOptions = com.kwai.video.editorsdk2.model.nano.EditorSdk2.ExportOptions.parseFrom(transCodeInfo.options)

            // Only the first entry of outPutPathList is exported, and every status builder reads
            // the same entry.
            exportTask = ExportTask(context, project,  buildTempPath(transCodeInfo.outPutPathList[0]), exportOptions)
            exportTask?.setExportEventListener(this)
            exportTask?.run()

            UploadLogger.i(tag, "startTask")
            // The finish, cancel and error statuses use this as their start time.
            startTime = SystemClock.elapsedRealtime()

        } catch (e: Exception) {
            notifyListeners(buildExceptionStatus(e))
        }
    }

    override fun cancel() {
        UploadLogger.i(tag, "cancelTask")
        exportTask?.cancel()
    }

    override fun onCancelled(task: ExportTask?) {
        // Deletes whatever path the export task reports before listeners hear of the cancel.
        MediaFileUtils2.instance.deleteFile(task?.filePath)
        notifyListeners(buildSuccessStatus())
    }

    override fun onError(task: ExportTask?) {
        MediaFileUtils2.instance.deleteFile(task?.filePath)
        notifyListeners(buildErrorStatus(task))
    }

    override fun onFinished(task: ExportTask?, task2: Array<EditorSdk2.RenderRange>?) {
        // The returned path is not used; the status carries outPutPathList[0] instead.
        task?.filePath?.let { restoreOriginalName(it) }
        notifyListeners(buildStartStatus())
    }

    override fun onProgress(task: ExportTask?, progress: Double) {
        notifyListeners(buildProgressStatus(progress))
    }

    private fun notifyListeners(status: TransCodeStatus) {
        listListListeners.forEach { it.onStatusChanged(status) }
    }

    private fun buildExceptionStatus(e: Exception): TransCodeStatus {
        with(TransCodeStatus.Builder()) {
            setId(id)
            setStatus(4)
            setErrorMsg("has exception $e")
            // Int.MAX_VALUE marks a failure that did not come from the export task itself.
            setErrorCode(Int.MAX_VALUE)
            return build()
        }
    }

    private fun buildStartStatus(): TransCodeStatus {
        with(TransCodeStatus.Builder()) {
            val transCodeInfo = transCodeInfo as RenderTransCodeInfo
            val outputPath = transCodeInfo.outPutPathList[0]
            setId(id)
            setStatus(1)
            setStartTime(startTime)
            setEndTime(SystemClock.elapsedRealtime())
            setOutputPath(outputPath)
            return build()
        }
    }

    private fun buildSuccessStatus(): TransCodeStatus {
        with(TransCodeStatus.Builder()) {
            val transCodeInfo = transCodeInfo as RenderTransCodeInfo
            val outputPath = transCodeInfo.outPutPathList[0]
            setId(id)
            setStatus(3)
            setStartTime(startTime)
            setEndTime(SystemClock.elapsedRealtime())
            setOutputPath(outputPath)
            return build()
        }
    }

    private fun buildProgressStatus(progress: Double): TransCodeStatus {
        with(TransCodeStatus.Builder()) {
            val transCodeInfo = transCodeInfo as RenderTransCodeInfo
            val outputPath = transCodeInfo.outPutPathList[0]
            setId(id)
            setStatus(2)
            setProgress(progress)
            setOutputPath(outputPath)
            return build()
        }

    }

    private fun buildErrorStatus(task: ExportTask?): TransCodeStatus {
        val transCodeInfo = transCodeInfo as RenderTransCodeInfo
        val outputPath = transCodeInfo.outPutPathList[0]
        // Falls back to Int.MAX_VALUE and "unknown" when the task or its error is null. When only
        // the message is null, just the message falls back to "unknown".
        val exportError = task?.error?.let {
            it.code to (it.message ?: "unknown")
        } ?: Int.MAX_VALUE to "unknown"
        with(TransCodeStatus.Builder()) {
            setId(id)
            setStatus(4)
            setErrorCode(exportError.first)
            setStartTime(startTime)
            setEndTime(SystemClock.elapsedRealtime())
            setErrorMsg(exportError.second)
            setOutputPath(outputPath)
            return build()
        }
    }
}
