/*
 * Wraps an effect item's cover download in an RxJava stream of download statuses. download hands
 * the item to CoverZipEmitter, which runs once per subscriber. It builds a DownloadTask2 from the
 * item's coverZip fields and passes it to the shared TaskManager downloader with a
 * DownloadStatusCallback. That callback forwards every status to the emitter and ends the stream
 * on success, failure or stop.
 */
package unnamed

import android.net.Uri
import com.kwai.videoeditor.download.downloader.DownloadTaskStatus
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class CoverDownloadSource: MaterialDownloader() {

    override fun download(effectItem: EffectItem): Observable<DownloadTaskStatus> {
        // Observable.create runs CoverZipEmitter.subscribe for each subscriber, so two subscribers
        // start two separate downloads.
        return Observable.create(CoverZipEmitter(effectItem))
    }


    class CoverZipEmitter constructor(effectItem: EffectItem) :
        ObservableOnSubscribe<DownloadTaskStatus> {

        private val effectItem: EffectItem = effectItem

        override fun subscribe(emitter: ObservableEmitter<DownloadTaskStatus>) {
            val builder = DownloadTask2.DownloadTaskBuilder()
            // A null coverZip gives an empty string for the ext, the hash and the URI text alike.
            builder.setExt(effectItem.coverZip?.ext ?: "")
            builder.setHash(effectItem.coverZip?.hash ?: "")
            builder.setUri(Uri.parse(effectItem.coverZip?.url ?: ""))
            // Only an ext ending in ".zip" gets HIGH priority: "cover.zip" qualifies, but a bare
            // "zip" does not because the dot is part of the match.
            if (effectItem.coverZip?.ext?.endsWith(".zip") == true) {
                builder.setPriority(DownloadPriority.HIGH)
            }

            TaskManager.downloader.download(VideoEditorApplication.getContext(), builder.build(),
                DownloadStatusCallback(emitter)
            )
        }

        class DownloadStatusCallback constructor(emitter: ObservableEmitter<DownloadTaskStatus>) :
            DownloadTaskListener {


            private val emitter: ObservableEmitter<DownloadTaskStatus> = emitter

            override fun onDownloadStatusUpdated(
                downloadTask: DownloadTask2,
                downloadTaskStatus: DownloadTaskStatus
            ) {
                // Each status, including the final one, is emitted with onNext before the stream
                // ends, so subscribers always see the terminal status.
                emitter.onNext(downloadTaskStatus)
                // Success completes the stream, Failed or Stopped ends it with a generic
                // Exception, and any other status keeps it open.
                if (downloadTaskStatus.status === DownloadTaskStatus.Status.Success) {
                    emitter.onComplete()
                } else if (downloadTaskStatus.status === DownloadTaskStatus.Status.Failed || downloadTaskStatus.status == DownloadTaskStatus.Status.Stopped) {
                    emitter.onError(Exception("download error"))
                }
            }
        }

    }

}
