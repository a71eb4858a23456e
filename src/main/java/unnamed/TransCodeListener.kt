package unnamed

import com.kwai.videoeditor.mvpModel.entity.transcode.TransCodeInfoEntity

/**
 * A caller's view of one transcode: the item it gave, where it went, and the task's state; as a
 * TransCodeCallback it hears TransCodeServiceClient's items.
 */
abstract class TransCodeListener : TransCodeCallback() {
    abstract fun onTransCodeSuccess(transCodeInfoEntity: TransCodeInfoEntity, outputPath: String?, srcEntity: TransCodeInfoEntity?)

    abstract fun onTransCodeError(stage: Int, state: Int, info: String?)

    open fun checkResolution(width: Int, height: Int): Boolean = true

    override fun isSupported(width: Int, height: Int): Boolean = checkResolution(width, height)

    /** The cropSticker hook in the caller's own way: gives the cropped file of [transCodeInfo]. */
    open fun transCode(transCodeInfo: TransCodeInfoEntity): String = transCodeInfo.path

    override fun onStateChanged(state: Int) {}

    override fun onProgress(taskId: Int, progress: Double) {}

    override fun onTransCodeComplete(source: TransCodeInfoEntity, path: String?, result: TransCodeInfoEntity?) =
        onTransCodeSuccess(source, path, result)

    override fun onFailed(taskId: Int, code: Int, message: String?) = onTransCodeError(taskId, code, message)

    override fun cropSticker(info: TransCodeInfoEntity?): String = info?.let { transCode(it) } ?: ""

    /** The listener shape TransCodeService takes. */
    abstract class Stub : ServiceListeners()
}
