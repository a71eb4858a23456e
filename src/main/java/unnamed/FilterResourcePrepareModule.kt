/*
 * Makes sure every clip resource in the main and overlay tracks has a file on disk, downloading
 * any that are missing. Missing clips are matched to filter entries in the effect map by resource
 * id. If any id is absent, the categories are fetched once, blocking, before the match. One
 * unmatched clip makes the result false. Otherwise FilterDownloadEmitter downloads the files in
 * order, writes each new path back into its clip, and emits true once all have succeeded.
 * hasUndownloadedFilters runs the same file check without downloading.
 */
package unnamed

import com.kwai.videoeditor.download.resource.ResFileInfo
import com.kwai.videoeditor.mvpModel.entity.effects.FilterEntity
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager

class FilterResourcePrepareModule(val videoProject: VideoProject): FilterPreparer {

    companion object {}

    override fun prepareFilterResources(): Observable<Boolean> {
        // Only clips with a non-null resource whose path has no file are collected: main track
        // first, then overlays.
        val undownloadAssets = arrayListOf<Clip>()
        videoProject.trackAssets.forEach { asset ->
            asset.resource?.let { res ->
                if (!MediaFileUtils.isFileExists(res.path)) {
                    undownloadAssets.add(asset)
                }
            }
        }

        videoProject.overlayTracks.forEach { asset ->
            asset.resource?.let { res ->
                if (!MediaFileUtils.isFileExists(res.path)) {
                    undownloadAssets.add(asset)
                }
            }
        }

        val manager = AppContext.getInstance().singleInstanceManager.resourceOnlineManager

        return if (undownloadAssets.isNotEmpty()) {
            val unDowns = arrayListOf<ResFileInfo>()
            val downloadAssets = arrayListOf<Clip>()
            // The fetch runs on the calling thread; a failed fetch becomes an empty list instead
            // of an error.
            if (undownloadAssets.any { EffectDataRepository.effectMap()[it.resource!!.id] == null }) {
                BeautyDataRepository.effectCategories.fetchCategories().onErrorReturnItem(emptyList()).blockingFirst()
            }

            // The return inside run leaves prepareFilterResources itself, so one clip without a
            // filter entry emits false and nothing is downloaded.
            undownloadAssets.forEach { asset ->
                val effect = EffectDataRepository.effectMap()[asset.resource!!.id] as FilterEntity?
                val resInfo = effect?.resInfo
                // unDowns and downloadAssets grow together, so file i always belongs to clip i.
                // The emitter relies on that pairing.
                resInfo?.let {
                    unDowns.add(resInfo)
                    downloadAssets.add(asset)
                } ?: kotlin.run {
                    //有filter不在effectMap中，出错
                    return Observable.fromCallable { false }
                }
            }

            if (unDowns.isNotEmpty()) {
                return Observable.create(FilterDownloadEmitter(unDowns, manager, downloadAssets))
                    .subscribeOn(Schedulers.io())
            } else {
                Observable.fromCallable { false }.subscribeOn(Schedulers.io())
            }

        } else {
            Observable.fromCallable { true }.subscribeOn(Schedulers.io())
        }
    }

    /**
     * Scans in the same order and returns true at the first clip resource whose file is missing.
     */
    override fun hasUndownloadedFilters(): Boolean {
        videoProject.trackAssets.forEach { asset ->
            asset.resource?.let { res ->
                if (!MediaFileUtils.isFileExists(res.path)) {
                    return true
                }
            }
        }

        videoProject.overlayTracks.forEach { asset ->
            asset.resource?.let { res ->
                if (!MediaFileUtils.isFileExists(res.path)) {
                    return true
                }
            }
        }

        return false
    }


    class FilterDownloadEmitter(val files: ArrayList<ResFileInfo>, private val manager: ResourceOnlineManager, private val clips: ArrayList<Clip>) : ObservableOnSubscribe<Boolean> {
        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            var index = 0
            // concatMap starts each download only after the previous one finishes, so index counts
            // completed files and points at the matching clip.
            emitter.setDisposable(Observable.fromIterable(files).concatMap {
                manager.download(it, "FILTER_CATEGORY_CONFIG")
            }.subscribe({
                when (it) {
                    is DownloadSuccess -> {
                        it.file?.absolutePath?.let {
                            // The path is written only when the success carries a file, but index
                            // advances either way.
                            clips[index].resource?.path = it
                        }
                        index++
                        if (index == files.size) {
                            emitter.onNext(true)
                            emitter.onComplete()
                        }
                    }

                    is DownloadError -> {
                        Logger2.logError(
                            "FilterPrepareModule",
                            "filterResourcePrepare error, filter download error， ${it.file?.path}"
                        )
                        // The first failed download ends the stream with an error, and onError
                        // also disposes the subscription, so later files are not fetched.
                        emitter.onError(Throwable("filterResourcePrepare error, filter download error"))
                    }
                    else -> {}
                }
            }, RxErrorConsumer.create(
                "Y29tLmt3YWkudmlkZW9lZGl0b3IudXRpbHMucHJvamVjdE9wZW4ucmVzb3VyY2VQcmVwYXJlTW9kdWxlLkZpbHRlclByZXBhcmVNb2R1bGUkb3BlblByZXBhcmVPYnNlcnZhYmxlJDE=",
                67
            )))
        }
    }
}
