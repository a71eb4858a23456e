package unnamed

import android.net.Uri

/**
 * The same download as [DownloadTask2], under the name the draft, MV and effect code use.
 */
class DownloadTask(
    uri: Uri?,
    hash: String?,
    ext: String?,
    priority: DownloadPriority,
    fileName: String?,
    fileSuffix: String?,
    filePath: String?,
    processor: DownloadProcessor?
) : DownloadTask2(uri, hash, ext, priority, fileName, fileSuffix, filePath, processor) {

    open class DownloadTaskBuilder : DownloadTask2.DownloadTaskBuilder() {
        override fun build(): DownloadTask = buildTask()
    }

    class Builder : DownloadTaskBuilder()
}
