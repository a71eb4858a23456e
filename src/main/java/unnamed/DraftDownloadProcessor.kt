/*
 * Turns a local draft resource into a stream of download statuses: process wraps a
 * DraftResourceSubscriber, which locates the file through getLocalFile, unzips it by resource id
 * and maps unzip progress, failure and success onto copies of the incoming status. A missing file,
 * unzip failure, unzip error or completion of the unzip stream emits the original status and
 * completes.
 */
package unnamed

import com.kwai.videoeditor.download.downloader.DownloadTaskStatus
import io.reactivex.Observable
import unnamed.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File

object DraftDownloadProcessor : DownloadProcessor {

    override fun process(download: DownloadTask2, status: DownloadTaskStatus): Observable<DownloadTaskStatus> {
        return Observable.create(DraftResourceSubscriber(download, status))
    }

    /**
     * Prefers the unzipped directory over the raw object; for id 42 it checks
     * RESOURCE_UNZIP_DIR/42, then RESOURCE_OBJ_DIR/42, returning null if neither exists.
     */
    override fun getLocalFile(downloadTask: DownloadTask2): File? {
        val localUnzipPath = FileUtil.joinPath(VideoEditorApplication.RESOURCE_UNZIP_DIR.absolutePath, downloadTask.resourceId.toString())
        val localUnzipFile = File(localUnzipPath)
        if (localUnzipFile.exists()) {
            return localUnzipFile
        }

        val localOriginPath = FileUtil.joinPath(VideoEditorApplication.RESOURCE_OBJ_DIR.absolutePath, downloadTask.resourceId.toString())
        val localOriginFile = File(localOriginPath)
        if (localOriginFile.exists()) {
            return localOriginFile
        }

        return null
    }

    /**
     * 解压本地草稿资源，并发送对应的下载状态
     */
    class DraftResourceSubscriber(
        private val task: DownloadTask2,
        private val status: DownloadTaskStatus) : ObservableOnSubscribe<DownloadTaskStatus> {
        override fun subscribe(emitter: ObservableEmitter<DownloadTaskStatus>) {
            val localFile = DraftDownloadProcessor.getLocalFile(task)
            if (localFile != null && localFile.exists()) {
                // Unzips into the same directory that getLocalFile checks first, so a later lookup
                // finds the unzipped result there.
                val unzipPath = FileUtil.joinPath(VideoEditorApplication.RESOURCE_UNZIP_DIR.absolutePath, task.resourceId!!)
                UnzipHelper.unzip(localFile.absolutePath, unzipPath).subscribe({ resStatus ->
                    Logger2.info("DraftDownloadProcessor", "resStatus:$resStatus")
                    if (resStatus is UnzipProgress) {
                        // Converting to Double first avoids integer division; 30 of 120 gives
                        // 0.25.
                        val downloadStatus = status.copy(processingProgress = resStatus.current.toDouble() / resStatus.total)
                        emitter.onNext(downloadStatus)
                    } else if (resStatus is UnzipFailed) {
                        Logger2.info("DraftDownloadProcessor", "throwable")
                        emitter.onNext(status)
                        emitter.onComplete()
                    } else if (resStatus is UnzipSuccess) {
                        // Success reports full progress and points resultFile at the unzip
                        // directory.
                        val downloadStatus = status.copy(processingProgress = 1.0, resultFile = File(unzipPath))
                        emitter.onNext(downloadStatus)
                        emitter.onComplete()
                    }
                }, { throwable ->
                    ErrorReporter.report("", 55, throwable)
                    emitter.onNext(status)
                    emitter.onComplete()
                }, {
                    emitter.onNext(status)
                    emitter.onComplete()
                })
            } else {
                // No local file: pass the incoming status through unchanged and finish.
                emitter.onNext(status)
                emitter.onComplete()
            }
        }
    }
}
