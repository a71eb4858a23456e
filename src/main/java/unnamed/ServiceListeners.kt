package unnamed

import com.kwai.videoeditor.mvpModel.entity.transcode.TransCodeInfoEntity

/** What TransCodeService tells its listener about the task it runs; each event is ignored unless overridden. */
open class ServiceListeners {
    open fun onStart(taskId: Int) {}

    open fun onSuccess(taskId: Int, path: String?, info: TransCodeInfoEntity?) {}

    open fun onProgress(taskId: Int, progress: Double) {}

    open fun onError(taskId: Int, code: Int, message: String?) {}

    open fun onTaskDone(taskId: Int) {}

    /** Whether the service may go on after [code]; refused unless a listener agrees. */
    open fun onConfirm(taskId: Int, code: Int): Boolean = false

    /** Where the transcoded file goes; empty lets the service choose. */
    open fun requestOutputPath(info: TransCodeInfoEntity): String = ""

    /** Crops a sticker picture and gives the cropped file; by default the picture stays as it is. */
    open fun cropSticker(info: TransCodeInfoEntity?): String = info?.path ?: ""

    open fun isSupported(width: Int, height: Int): Boolean = true
}
