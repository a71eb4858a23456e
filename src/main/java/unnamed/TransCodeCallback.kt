package unnamed

import com.kwai.videoeditor.common.entity.TransCodeStatus
import com.kwai.videoeditor.mvpModel.entity.transcode.TransCodeInfoEntity

/**
 * Hears about a transcode: TransCodeServiceClient's items (state, completion, progress,
 * failure, output path), which it takes from the service's listener events, and cloud or
 * render tasks ([onStatus]). Every event is ignored unless overridden.
 */
abstract class TransCodeCallback : ServiceListeners() {
    open fun onStatus(status: TransCodeStatus) {}

    fun onStatusUpdate(status: TransCodeStatus) = onStatus(status)

    fun onStatusChanged(status: TransCodeStatus) = onStatus(status)

    open fun onStateChanged(state: Int) {}

    open fun onComplete(taskId: Int, path: String?, entity: TransCodeInfoEntity?) {}

    /** [source] is the item asked for, [path] its output, [result] what the service reported. */
    open fun onTransCodeComplete(source: TransCodeInfoEntity, path: String?, result: TransCodeInfoEntity?) {}

    open fun onFailed(taskId: Int, code: Int, message: String?) {}

    open fun isCancelled(taskId: Int, code: Int): Boolean = false

    open fun getTransCodePath(info: TransCodeInfoEntity): String = ""

    override fun onSuccess(taskId: Int, path: String?, info: TransCodeInfoEntity?) = onComplete(taskId, path, info)

    override fun onError(taskId: Int, code: Int, message: String?) = onFailed(taskId, code, message)

    override fun onConfirm(taskId: Int, code: Int): Boolean = !isCancelled(taskId, code)

    override fun requestOutputPath(info: TransCodeInfoEntity): String = getTransCodePath(info)
}
