package com.kwai.videoeditor.mvpModel.manager.resourcemanager

import android.net.Uri
import com.kwai.videoeditor.download.downloader.DownloadTaskStatus
import com.kwai.videoeditor.download.resource.ResFileInfo
import io.reactivex.Observable
import unnamed.AppContext
import unnamed.DownloadEvent
import unnamed.DownloadFailedEvent
import unnamed.DownloadProgressEvent
import unnamed.DownloadSuccessEvent
import unnamed.DownloadTask2
import unnamed.DownloadTaskListener
import unnamed.LocalDataReader
import unnamed.ResourceError
import unnamed.ResourceResult
import unnamed.ResourceSuccess
import unnamed.TaskManager
import java.io.File

/**
 * Online resources (effects, fonts, sounds, covers ...) named by hash and extension: where they live
 * on disk, whether they are there, and downloading them through [TaskManager]. Zips are used unpacked.
 */
class ResourceOnlineManager {

    sealed class PreloadControl {
        /** Answer from the local copy only, without asking the server. */
        object CacheOnly : PreloadControl()
    }

    private fun taskOf(info: ResFileInfo): DownloadTask2 =
        DownloadTask2.DownloadTaskBuilder()
            .setUri(info.url?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) })
            .setHash(info.hash)
            .setExt(info.ext)
            .build()

    /**
     * The path the resource has (or will have) on disk: its unpacked folder for a zip, else its file.
     */
    fun getResFilePath(info: ResFileInfo): String = taskOf(info).getResultFile().absolutePath

    fun getLocalPath(info: ResFileInfo): String = getResFilePath(info)

    fun getFilePath(info: ResFileInfo): String = getResFilePath(info)

    fun resolveLocalPath(info: ResFileInfo): String = getResFilePath(info)

    /**
     * The resource as an effect refers to it: the path it has (or will have) on disk.
     */
    fun toResource(info: ResFileInfo): String = getResFilePath(info)

    /**
     * The path when the resource is on disk, else null.
     */
    fun getResourcePath(info: ResFileInfo): String? = getResFilePath(info).takeIf { File(it).exists() }

    fun isResFileDownloaded(info: ResFileInfo?): Boolean = info != null && !info.hash.isNullOrEmpty() && getResourcePath(info) != null

    fun isDownloaded(info: ResFileInfo?): Boolean = isResFileDownloaded(info)

    fun isResourceReady(info: ResFileInfo?): Boolean = isResFileDownloaded(info)

    fun isAvailable(info: ResFileInfo?): Boolean = isResFileDownloaded(info)

    fun isFileExist(info: ResFileInfo?): Boolean = isResFileDownloaded(info)

    fun isResourceDownloaded(info: ResFileInfo?): Observable<Boolean> = Observable.fromCallable { isResFileDownloaded(info) }

    /**
     * Downloads (or finds) the resource: progress events, then one success with its path or one failure.
     */
    fun download(info: ResFileInfo?, type: String): Observable<DownloadEvent> {
        if (info == null || info.url.isNullOrEmpty()) {
            return Observable.just(DownloadFailedEvent(IllegalArgumentException("$type resource has no url")))
        }
        val task = taskOf(info)
        return Observable.create<DownloadEvent> { emitter ->
            val listener = object : DownloadTaskListener {
                override fun onDownloadStatusUpdated(downloadTask: DownloadTask2, downloadTaskStatus: DownloadTaskStatus) {
                    when (downloadTaskStatus.status) {
                        DownloadTaskStatus.Status.Downloading ->
                            emitter.onNext(DownloadProgressEvent(downloadTaskStatus.downloadedSize, downloadTaskStatus.totalSize))
                        DownloadTaskStatus.Status.Success -> {
                            emitter.onNext(DownloadSuccessEvent(downloadTaskStatus.resultFile ?: task.getResultFile()))
                            emitter.onComplete()
                        }
                        DownloadTaskStatus.Status.Failed, DownloadTaskStatus.Status.Stopped -> {
                            emitter.onNext(DownloadFailedEvent(RuntimeException(downloadTaskStatus.failedReason ?: "$type download ${downloadTaskStatus.status}")))
                            emitter.onComplete()
                        }
                        else -> Unit
                    }
                }
            }
            TaskManager.downloader.download(AppContext.getContext(), task, listener)
        }
    }

    fun downloadResource(info: ResFileInfo?, type: String): Observable<DownloadEvent> = download(info, type)

    /** Downloads (or finds) the resource; emits its file, or the failure, once. */
    fun fetchResource(info: ResFileInfo?, type: String): Observable<ResourceResult> =
        download(info, type).filter { it !is DownloadProgressEvent }.map {
            if (it is DownloadSuccessEvent) ResourceSuccess(it.file) else ResourceError((it as? DownloadFailedEvent)?.error)
        }

    fun getResourceFile(info: ResFileInfo?, type: String): Observable<DownloadEvent> = download(info, type)

    /**
     * Emits true once the resource is on disk, false if it could not be fetched.
     */
    fun downloadResFile(info: ResFileInfo?): Observable<Boolean> =
        download(info, "RES_FILE").filter { it !is DownloadProgressEvent }.map { it is DownloadSuccessEvent }

    /**
     * The resource list of [type] as JSON; with [PreloadControl.CacheOnly] only the local copy is read,
     * "[]" when there is none.
     */
    fun getDataFromNet(type: String, control: PreloadControl): Observable<String> =
        Observable.fromCallable { LocalDataReader().read(AppContext.getContext(), type) ?: "[]" }
}
