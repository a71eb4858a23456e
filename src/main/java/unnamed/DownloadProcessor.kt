package unnamed

import com.kwai.videoeditor.download.downloader.DownloadTaskStatus
import io.reactivex.Observable
import java.io.File

/**
 * Work a download does after its file has arrived, such as unpacking it.
 */
interface DownloadProcessor {

    fun process(download: DownloadTask2, status: DownloadTaskStatus): Observable<DownloadTaskStatus>

    /**
     * The file already on disk for this task, or null when it must be fetched.
     */
    fun getLocalFile(downloadTask: DownloadTask2): File?
}
