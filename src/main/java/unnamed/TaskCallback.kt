package unnamed

import com.kwai.videoeditor.transcode.TransCodeInfo

/** What a TransCodeTask tells its caller, item by item; each event is ignored unless overridden. */
interface TaskCallback {
    fun onStart(taskId: Int) {}

    fun onSuccess(taskId: Int, path: String, info: TransCodeInfo) {}

    fun onProgress(taskId: Int, progress: Double) {}

    fun onError(taskId: Int, code: Int, errorMessage: String) {}

    fun onTaskDone(taskId: Int) {}

    fun onConfirm(taskId: Int, code: Int): Boolean = true

    /** Where the output of [transCodeInfo] goes; empty lets the task choose. */
    fun requestOutputPath(transCodeInfo: TransCodeInfo): String = ""

    fun cropSticker(src: TransCodeInfo): String = src.path

    fun isSupported(width: Int, height: Int): Boolean = true
}
