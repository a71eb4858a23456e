/*
 * Both overloads do nothing by default. The DownloadTask overload forwards to the DownloadTask2
 * one, so overriding that one hears both.
 */
package unnamed

import com.kwai.videoeditor.download.downloader.DownloadTaskStatus

interface DownloadTaskListener {

    fun onDownloadStatusUpdated(downloadTask: DownloadTask2, downloadTaskStatus: DownloadTaskStatus) {}

    fun onDownloadStatusUpdated(downloadTask: DownloadTask, downloadTaskStatus: DownloadTaskStatus) {
        onDownloadStatusUpdated(downloadTask as DownloadTask2, downloadTaskStatus)
    }
}
