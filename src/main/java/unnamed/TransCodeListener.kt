package unnamed

import com.kwai.videoeditor.mvpModel.entity.transcode.TransCodeInfoEntity

/** A caller's view of one transcode: the item it gave, where it went, and the task's state. */
abstract class TransCodeListener {
    abstract fun onTransCodeSuccess(transCodeInfoEntity: TransCodeInfoEntity, outputPath: String?, srcEntity: TransCodeInfoEntity?)

    abstract fun onTransCodeError(stage: Int, state: Int, info: String?)

    open fun checkResolution(width: Int, height: Int): Boolean = true

    /** Transcodes [transCodeInfo] in the caller's own way and gives the output path. */
    open fun transCode(transCodeInfo: TransCodeInfoEntity): String = transCodeInfo.path

    open fun onStateChanged(state: Int) {}

    open fun onProgress(taskId: Int, progress: Double) {}

    /** The listener shape TransCodeService takes. */
    abstract class Stub : ServiceListeners()
}
