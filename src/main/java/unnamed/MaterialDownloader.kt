package unnamed

import com.kwai.videoeditor.download.downloader.DownloadTaskStatus
import io.reactivex.Observable

/** Fetches a picked item's files, reporting each download status until it ends. */
abstract class MaterialDownloader {
    abstract fun download(effectItem: EffectItem): Observable<DownloadTaskStatus>
}
