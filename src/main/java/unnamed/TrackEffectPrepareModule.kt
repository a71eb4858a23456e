/*
 * Fetches and downloads the resources behind the effects on a project's track assets.
 * hasEffectResources reports whether any such effect exists. prepare gathers the same effects and
 * asks the server for all their resource files in one request. It then attaches each file to its
 * effect, starts one download per file and emits true once every started download has succeeded.
 * Any mismatch between the request and the response emits false, a failed download ends the stream
 * with an error, and a project with no effects emits true at once.
 */
package unnamed

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.download.downloader.DownloadTaskStatus
import com.kwai.videoeditor.download.downloader.DownloadTaskStatus.Status
import com.kwai.videoeditor.download.resource.ResFileInfo
import com.kwai.videoeditor.models.project.videoeffect.VideoEffect
import com.kwai.videoeditor.mvpModel.entity.resOnline.ResourceUrlWithIdBean
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

class TrackEffectPrepareModule(private val videoProject: VideoProject): FilterPreparer {

    /**
     * Returns true at the first effectTrack1, 2 or 3 that is non-null with a non-empty
     * resourcePath, and false when trackAssets is empty. It uses the same filter as prepare, so
     * true here means prepare will make a network request.
     */
    override fun hasEffectResources(): Boolean {
        for (asset in videoProject.trackAssets) {
            val track1 = asset.effectTrack1
            if (track1 != null) {
                if (!MediaFileUtils.isEmpty(track1.resourcePath)) {
                    return true
                }
            }
            val track2 = asset.effectTrack2
            if (track2 != null) {
                if (!MediaFileUtils.isEmpty(track2.resourcePath)) {
                    return true
                }
            }
            val track3 = asset.effectTrack3
            if (track3 != null) {
                if (!MediaFileUtils.isEmpty(track3.resourcePath)) {
                    return true
                }
            }
        }
        return false
    }

    override fun prepare(): Observable<Boolean> {
        // Collects the qualifying effects in asset order, and within each asset in track order 1,
        // 2, 3. The order of ids in the request and the size check below both depend on this list.
        // Two effects with the same resId are both kept.
        val effectIds = videoProject.trackAssets.fold(ArrayList<VideoEffect>()) { acc, clip ->
            clip.effectTrack1?.takeIf { !MediaFileUtils.isEmpty(it.resourcePath) }?.let { acc.add(it) }
            clip.effectTrack2?.takeIf { !MediaFileUtils.isEmpty(it.resourcePath) }?.let { acc.add(it) }
            clip.effectTrack3?.takeIf { !MediaFileUtils.isEmpty(it.resourcePath) }?.let { acc.add(it) }
            acc
        }

        // With no qualifying effects there is nothing to fetch, so the else branch emits true
        // without making a request.
        return if (effectIds.isNotEmpty()) {
            // All resIds are sent together as one JSON array string under the resourceIds
            // parameter, so three effects give a three-element array.
            val jsonArray = JsonArray()
            effectIds.forEach { jsonArray.add(it.resId) }
            val json = jsonArray.toString()

            val url = "/rest/n/snapcut/app/animation/getAnimationsWithId"
            val map: MutableMap<String, String> = HashMap()
            map["resourceIds"] = json

            val request = ResourceRequest.RequestParamsBuilder(url).params(map).build()
            val manager: ResourceOnlineManager = VideoEditorApplication.getInstance().singleInstanceManager.resourceOnlineManager
            ResourceStrategyRequestManager
                    .request(request)
                    .map {
                        // Gson parses the raw response into ResourceUrlWithIdBean. A malformed
                        // body throws inside map and reaches the subscriber as an error.
                        val typeToken = object : TypeToken<ResourceUrlWithIdBean>() {}.type
                        Gson().fromJson<ResourceUrlWithIdBean>(it, typeToken)
                    }
                    .flatMap {
                        // A null data list emits false.
                        if (it.getData() != null) {
                            // The response must hold exactly one entry per requested effect. For
                            // example, three effects and two entries emit false before anything is
                            // downloaded. If two effects share a resId, the response must still
                            // contain two entries for this check to pass.
                            if (it.getData()!!.size != effectIds.size) {
                                Observable.fromCallable {
                                    false
                                }
                            } else {
                                // The map is keyed by resourceId, so entries that repeat an id
                                // collapse into one and that file is downloaded only once.
                                val resFiles = ConcurrentHashMap<String, ResFileInfo>()

                                for (item in it.getData()!!) {
                                    // Any entry that lacks its id or its file makes the whole
                                    // preparation emit false.
                                    if (item.resourceId != null && item.resourceFile != null) {
                                        resFiles[item.resourceId] = item.resourceFile
                                    } else {
                                        return@flatMap Observable.fromCallable {
                                            false
                                        }
                                    }
                                }

                                // Every effect must find its file by resId. The resource is set on
                                // each effect as soon as it matches, before any download starts.
                                // If a later effect fails to match and false is emitted, the
                                // effects already matched keep their new resource.
                                val iterator = effectIds.iterator()
                                while (iterator.hasNext()) {
                                    val effect = iterator.next()
                                    val resFile = resFiles[effect.resId]
                                    if (resFile != null) {
                                        effect.setResource(manager.toResource(resFile))
                                    } else {
                                        return@flatMap Observable.fromCallable {
                                            false
                                        }
                                    }
                                }

                                // There is one download candidate per distinct resource id.
                                val loadingResource = resFiles.values.toList()
                                if (it.getData()!!.isNotEmpty()) {
                                    var downloadedCount = 0
                                    // Only files with a url, a hash and an ext can be downloaded,
                                    // and totalCount is the number of successes needed. For
                                    // example, three files where one lacks a hash give totalCount
                                    // 2. Two downloads start, and true is emitted after the second
                                    // one succeeds.
                                    val totalCount = loadingResource.count { res -> res.url != null && res.hash != null && res.ext != null }

                                    Observable.create<Boolean> { emitter ->
                                        if (totalCount == 0) {
                                            emitter.onNext(true)
                                            emitter.onComplete()
                                            return@create
                                        }
                                        // Each downloadable file gets its own task. Files missing
                                        // a field are skipped and do not count toward totalCount.
                                        // Errors from this inner iteration go to the handler that
                                        // ErrorReporter.SchedulerFactory.create returns, not to
                                        // the emitter.
                                        Observable.fromIterable(loadingResource).subscribe({
                                            val url = it.url
                                            val hash = it.hash
                                            val ext = it.ext
                                            if (url != null && hash != null && ext != null) {
                                                val builder = DownloadTask.DownloadTaskBuilder().apply {
                                                    extension(ext)
                                                    hash(hash)
                                                    uri(Uri.parse(url))
                                                    priority(DownloadPriority.DEFAULT)
                                                }
                                                TaskManager.downloader.start(VideoEditorApplication.getContext(), builder.build(), object : DownloadTaskListener {
                                                    // Only the Success and Failed statuses are acted on.
                                                    // Any other status is ignored while the download
                                                    // continues.
                                                    override fun onDownloadStatusUpdated(downloadTask: DownloadTask, downloadTaskStatus: DownloadTaskStatus) {
                                                        when (downloadTaskStatus.status) {
                                                            Status.Success -> {
                                                                // downloadedCount is a local shared by every
                                                                // listener started from this emitter.
                                                                ++downloadedCount
                                                                // Success is reported only when the success count
                                                                // equals the number of downloads to be started.
                                                                if (downloadedCount == totalCount) {
                                                                    emitter.onNext(true)
                                                                    emitter.onComplete()
                                                                }
                                                            }

                                                            // One failed download ends the stream with an error,
                                                            // even if other downloads have already succeeded.
                                                            Status.Failed -> {
                                                                Logger2.error("TrackEffectPrepareModule", "TrackEffectPrepareModule error, discovery music download failed，hash = $hash, url = $url")
                                                                emitter.onError(Throwable("TrackEffectPrepareModule error, draft track effect download failed"))
                                                            }
                                                            else -> {}
                                                        }
                                                    }
                                                })
                                            }
                                        }, ErrorReporter.SchedulerFactory.create("Y29tLmt3YWkudmlkZW9lZGl0b3IudXRpbHMucHJvamVjdE9wZW4ucmVzb3VyY2VQcmVwYXJlTW9kdWxlLlRyYWNrRWZmZWN0UHJlcGFyZU1vZHVsZSRvcGVuUHJlcGFyZU9ic2VydmFibGUkNCQz", 110))
                                    }
                                } else {
                                    Observable.fromCallable {
                                        false
                                    }
                                }
                            }
                        } else {
                            Observable.fromCallable {
                                false
                            }
                        }
                    }
                    .subscribeOn(Schedulers.io())
        } else Observable.fromCallable { true }.subscribeOn(Schedulers.io())
    }

    companion object
}
