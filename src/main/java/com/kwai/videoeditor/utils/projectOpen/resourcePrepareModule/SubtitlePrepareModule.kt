/*
 * Checks whether a video project's subtitle stickers point at text-effect, style or font files
 * that are missing on disk, and restores them by asking server endpoints for file records and
 * downloading those files. hasPendingResources answers yes or no, while prepareResources sorts the
 * missing items into three lists and runs one recovery stream per list. Each stream goes through
 * requestAndApplyResources, which sends the ids, matches the returned records to the items, writes
 * local paths and passes the records to recoverResourceObservable for parallel downloads.
 * syncSubtitleText copies configured text into unedited stickers once style recovery has run.
 */
package com.kwai.videoeditor.utils.projectOpen.resourcePrepareModule

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.download.downloader.DownloadTaskStatus
import com.kwai.videoeditor.download.resource.ResFileInfo
import com.kwai.videoeditor.mvpModel.entity.resOnline.ResourceUrlWithIdBean
import com.kwai.videoeditor.proto.kn.TextModel
import com.kwai.videoeditor.proto.kn.TextResource
import java.util.concurrent.ConcurrentHashMap
import unnamed.DownloadPriority
import unnamed.DownloadTask2
import unnamed.DownloadTaskListener
import unnamed.ErrorReporter
import unnamed.FileUtils.exists
import unnamed.FilterPreparer
import unnamed.Logger2
import unnamed.Observable
import unnamed.ResourceRequest
import unnamed.ResourceStrategyRequestManager
import unnamed.Schedulers
import unnamed.TaskManager
import unnamed.TextEffectAsset
import unnamed.TextModelHelper
import unnamed.VideoEditorApplication
import unnamed.VideoProject
import unnamed.textTrack

/**
 * 读取字幕文件需要补齐的资源，字体、文本特效和动画特效
 */
class SubtitlePrepareModule(val videoProject: VideoProject) : FilterPreparer {

    /**
     * Gives the font path for a fontId. Both hasPendingResources and prepareResources check that
     * path on disk.
     */
    val resourceHelper = VideoEditorApplication.getInstance().singleInstanceManager.typefaceResourceManager

    /**
     * Stops at the first missing file it finds. For each sticker it checks the three effect
     * tracks, the flower word path, each non-empty text resource path and the font path. A project
     * with no subtitle stickers returns false.
     */
    override fun hasPendingResources(): Boolean {
        //遍历字幕组件
        videoProject.subtitleStickers.forEach { sticker ->
            val primaryItem = sticker.primaryTrack
            if (primaryItem != null && !exists(primaryItem.resourcePath)) {
                return true
            }
            val secondaryItem = sticker.secondaryTrack
            if (secondaryItem != null && !exists(secondaryItem.resourcePath)) {
                return true
            }
            val overlayItem = sticker.overlayTrack
            if (overlayItem != null && !exists(overlayItem.resourcePath)) {
                return true
            }

            // An empty flower word path means the sticker has none, so it is skipped rather than
            // counted as missing.
            val flowerWordPath = sticker.textTrack.textModel?.flowerWordPath ?: ""
            if (flowerWordPath.isNotEmpty() && !exists(flowerWordPath)) {
                return true
            }

            sticker.textModel?.textResources?.forEach {
                // Resources with a null or empty resPath are skipped, so only a named but absent
                // file counts.
                if (!it.resPath.isNullOrEmpty() && !exists(it.resPath)) {
                    return true
                }
            }

            val fontId = sticker.textTrack.textModel?.fontId ?: ""
            // An empty fontId means no font is set, so the font path is only resolved and checked
            // when an id exists.
            if (!fontId.isNullOrEmpty() && !exists(resourceHelper.getFontPath(fontId))) {
                return true
            }
        }
        return false
    }

    /**
     * Each sticker can add up to three effect assets, any number of text resources and one text
     * model. The three recovery streams are zipped, so the result is true only when all three emit
     * true; an error in any stream, such as a failed download, errors the zipped stream.
     */
    override fun prepareResources(): Observable<Boolean> {
        val textResources = ArrayList<TextResource>()
        val textEffectList = ArrayList<TextEffectAsset>()
        val textModelList = ArrayList<TextModel>()

        videoProject.subtitleStickers.forEach { sticker ->
            val primaryItem = sticker.primaryTrack
            if (primaryItem != null && !exists(primaryItem.resourcePath)) {
                textEffectList.add(primaryItem)
            }
            val secondaryItem = sticker.secondaryTrack
            if (secondaryItem != null && !exists(secondaryItem.resourcePath)) {
                textEffectList.add(secondaryItem)
            }
            val overlayItem = sticker.overlayTrack
            if (overlayItem != null && !exists(overlayItem.resourcePath)) {
                textEffectList.add(overlayItem)
            }
            sticker.textTrack.textModel?.let { model ->
                TextModelHelper.normalize(model)
                model.textResources.forEach { textResource ->
                    if (!exists(textResource.resPath)) {
                        textResources.add(textResource)
                    }
                }
            }

            val fontId =sticker.textTrack.textModel?.fontId ?: ""
            if (!fontId.isNullOrEmpty() && !exists(resourceHelper.getFontPath(fontId))) {
                // The !! holds because fontId is only non-empty when textModel is non-null. The
                // whole model is queued, and its fontId becomes the request id.
                textModelList.add(sticker.textTrack.textModel!!)
            }
        }

        //同时拉取三个文件
        return Observable.zip(
            recoverSubtitleFlowerWord(textResources),
            recoverSubtitleEffect(textEffectList),
            recoverSubtitleTypeface(textModelList)
        ) { t1, t2, t3 ->
            t1 && t2 && t3
        }
    }

    /**
     * Ids come from resourceId. Each matched record's local path is written into effectPath before
     * its download starts.
     */
    fun recoverSubtitleEffect(textEffectResources: ArrayList<TextEffectAsset>): Observable<Boolean> {
        val resourceManager = VideoEditorApplication.getInstance().singleInstanceManager.resourceOnlineManager
        return requestAndApplyResources(
            resources = textEffectResources,
            idOf = { it.resourceId },
            url = "/rest/n/snapcut/app/textAnimation/getTextAnimationsWithId",
            applyResource = { it, localFile ->
                it.effectPath = resourceManager.resolveLocalPath(localFile)
            },
            logTag = "subtitle animation effect"
        )
    }

    /**
     * With nothing to recover, the text is synced at once and true is emitted. Otherwise
     * syncSubtitleText runs once for each resource that gets a new resPath.
     */
    fun recoverSubtitleFlowerWord(resources: ArrayList<TextResource>): Observable<Boolean> {
        if (resources.isEmpty()) {
            syncSubtitleText()
            return Observable.fromCallable { true }
        }

        val resourceManager = VideoEditorApplication.getInstance().singleInstanceManager.resourceOnlineManager
        return requestAndApplyResources<TextResource>(
            resources = resources,
            idOf = { it.resourceId.toString() },
            url = "/rest/n/snapcut/app/subtitleStyle/getSubtitleStyleWithId",
            applyResource = { it, localFile ->
                it.resPath = resourceManager.resolveLocalPath(localFile)
                syncSubtitleText()
            },
            logTag = "subtitle text model"
        )
    }

    /**
     * applyResource leaves the model unchanged, so for fonts only the download of the returned
     * records takes place.
     */
    fun recoverSubtitleTypeface(textModels: ArrayList<TextModel>): Observable<Boolean> {
        return requestAndApplyResources(
            resources = textModels,
            idOf = { it.fontId },
            url = "/rest/n/snapcut/app/font/getFontsWithId",
            applyResource = { _, _ ->
            },
            logTag = "subtitle font model"
        )
    }

    //同步字幕文本内容
    fun syncSubtitleText() {
        // Stickers whose text was edited keep their text; all others get configText.
        videoProject.subtitleStickers.forEach { sticker ->
            if (!sticker.textConfig.isTextEdited) {
                sticker.textModel?.text = sticker.textConfig.configText
            }
        }
    }

    /**
     * Serialises the ids into a JSON array, fetches and parses the response, checks it, maps
     * records by id, applies each to its item and downloads the distinct records. It emits false
     * if data is null, if the counts differ, if a record lacks an id or file, or if an item's id
     * is missing from the response. Example: two items both with id "a" and two returned records
     * with id "a" give one map entry, two applyResource calls and one download.
     */
    fun <T> requestAndApplyResources(
        resources: List<T>,
        idOf: (T) -> String,
        url: String,
        applyResource: (T, ResFileInfo) -> Unit,
        logTag: String
    ): Observable<Boolean> {
        // With an empty list no request is made, and true is emitted on the io scheduler.
        if (resources.isEmpty()) {
            return Observable.fromCallable { true }.subscribeOn(Schedulers.io())
        }

        val resourceIdsArray = JsonArray()
        resources.forEach {
            resourceIdsArray.add(idOf(it))
        }

        // Two ids "a" and "b" become the parameter text ["a","b"].
        val resourceIds = resourceIdsArray.toString()

        val params = hashMapOf<String, String>()
        params["resourceIds"] = resourceIds

        val request = ResourceRequest.Builder(url).apply {
            setParams(params)
        }.build()

        return ResourceStrategyRequestManager.fetchWithCache(request)
            .map { s -> Gson().fromJson(s, object : TypeToken<ResourceUrlWithIdBean>() {}.type) as ResourceUrlWithIdBean }
            .flatMap {
                //处理公共逻辑
                if (it.data == null) {
                    return@flatMap Observable.fromCallable { false }
                }
                // The record count must equal the item count exactly, even when ids repeat.
                if (it.data?.size != resources.size) {
                    return@flatMap Observable.fromCallable { false }
                }

                // Keyed by resourceId; a later record with the same id replaces the earlier one.
                val resourceMap = ConcurrentHashMap<String, ResFileInfo>()
                it.data?.forEach { resourceFile ->
                    if (resourceFile.resourceId == null || resourceFile.resourceFile == null) {
                        return@flatMap Observable.fromCallable { false }
                    }
                    val resourceId = resourceFile.resourceId ?: ""
                    val resDataFile = resourceFile.resourceFile

                    resourceMap[resourceId] = resDataFile!!
                }

                // Paths are applied before any download starts, so items keep their new paths even
                // if a download later fails.
                for (resource in resources) {
                    val resourceFile = resourceMap[idOf(resource)]
                        ?: return@flatMap Observable.fromCallable { false }
                    applyResource(resource, resourceFile)
                }

                // Taken from the map, so records that share an id are downloaded once.
                val downloadList = resourceMap.values.toList()

                if ((it.data?.size ?: 0) > 0) {
                    return@flatMap recoverResourceObservable(downloadList, logTag)
                } else {
                    return@flatMap Observable.fromCallable { false }
                }
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Records that lack a url, hash or ext are skipped and left out of the count. Example: three
     * records with one missing a hash give a count of 2, so true is emitted after the second
     * Success.
     */
    private fun recoverResourceObservable(downloadList: List<ResFileInfo>, logTag: String): Observable<Boolean> {
        /**
         * 并行下载资源，下载完成一个资源判断是否全部下载完成
         */
        var downloadedFileNum = 0
        // Both counters are captured by every listener and decide completion: true is emitted once
        // successes equal the number of tasks to submit, counted before any download starts.
        val submittedTaskNum = downloadList.count { it.url != null && it.hash != null && it.ext != null }
        // Downloads begin only when the observable is subscribed, and they begin again on each new
        // subscription.
        return Observable.create<Boolean> { emitter ->
            if (submittedTaskNum == 0) {
                emitter.onNext(true)
                emitter.onComplete()
                return@create
            }
            // Each record is submitted in turn; the second argument handles errors from this inner
            // subscription.
            Observable.fromIterable(downloadList)
                .subscribe(
                    { downloadResource ->
                        if (downloadResource.url == null
                            || downloadResource.hash == null
                            || downloadResource.ext == null
                        ) {
                            return@subscribe
                        }

                        val hash = downloadResource.hash!!
                        val downloaderExts = downloadResource.ext!!
                        val downloadUrl = Uri.parse(downloadResource.url)
                        /**
                         * 同时订阅多个下载，上报根据hash和url来
                         */
                        val downloadTaskBuilder = DownloadTask2.DownloadTaskBuilder()
                            .apply {
                                extension = downloaderExts
                                this.hash = hash
                                uri = downloadUrl
                                // Zip archives get high download priority; all other extensions
                                // keep the builder's default.
                                if (downloaderExts == ".zip") {
                                    priority = DownloadPriority.HIGH
                                }
                            }

                        val downloadTask = downloadTaskBuilder.build()

                        TaskManager.downloader.download(VideoEditorApplication.getContext(), downloadTask, object: DownloadTaskListener {
                            override fun onDownloadStatusUpdated(downloadTask: DownloadTask2, downloadTaskStatus: DownloadTaskStatus) {
                                // Only Success and Failed are acted on; progress and other
                                // statuses are ignored.
                                when (downloadTaskStatus.status) {
                                    DownloadTaskStatus.Status.Success -> {
                                        // Counts completed downloads; when the count reaches
                                        // submittedTaskNum, true is emitted and the stream
                                        // completes.
                                        downloadedFileNum++
                                        if (downloadedFileNum == submittedTaskNum){ //下载完成
                                            emitter.onNext(true)
                                            emitter.onComplete()
                                        }
                                    }
                                    DownloadTaskStatus.Status.Failed -> {
                                        Logger2.error(
                                            "SubtitlePrePareModule",
                                            "${logTag}PrepareModule error,  download failed，hash = ${hash}, url = ${downloadUrl}"
                                        )
                                        // A single failed download errors the whole stream, and
                                        // this also errors the zipped result in prepareResources.
                                        emitter.onError(
                                            Throwable(
                                                "${logTag}PrepareModule error, $logTag download failed"
                                            )
                                        )
                                    }
                                    else -> {}
                                }
                            }
                        })
                    },
                    ErrorReporter.SchedulerFactory.create(
                        "Y29tLmt3YWkudmlkZW9lZGl0b3IudXRpbHMucHJvamVjdE9wZW4ucmVzb3VyY2VQcmVwYXJlTW9kdWxlLlN1YnRpdGxlUHJlcGFyZU1vZHVsZSRyZWNvdmVyUmVzb3VyY2VPYnNlcnZhYmxlJDMkMw==",
                        209
                    )
                )
        }
    }
}
