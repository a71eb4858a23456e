/*
 * Progress of one task. downloaded, current and currentSize all return downloadedSize, and total
 * returns totalSize. taskId defaults to 0 and status to Downloading.
 */
package unnamed

import com.kwai.videoeditor.download.downloader.DownloadTaskStatus

class DownloadProgressEvent @JvmOverloads constructor(
    val downloadedSize: Long,
    val totalSize: Long,
    val taskId: Long = 0,
    val status: DownloadTaskStatus.Status = DownloadTaskStatus.Status.Downloading
) : DownloadEvent() {

    val downloaded: Long
        get() = downloadedSize

    val total: Long
        get() = totalSize

    val current: Long
        get() = downloadedSize

    val currentSize: Long
        get() = downloadedSize
}
