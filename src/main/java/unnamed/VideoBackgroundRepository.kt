/*
 * Serves video background patterns. It asks ResourceOnlineManager where a pattern's resource is
 * stored and whether it is downloaded. It fetches the picture list through CacheAwareFetcher and
 * parses each returned JSON string with Gson into VideoBgPicturesResult.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.mvpModel.entity.resOnline.PatternResourceBean
import com.kwai.videoeditor.mvpModel.entity.resOnline.VideoBgPicturesResult
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import io.reactivex.Observable

class VideoBackgroundRepository {
    private val onlineManager: ResourceOnlineManager

    init {
        val factory = VideoEditorApplication.getInstance().singleInstanceManager
        // The manager is taken once from the application's singleInstanceManager and reused for
        // every call.
        onlineManager = factory.getResourceOnlineManager()
    }

    fun getPatternResourcePath(patternData: PatternResourceBean?): String? {
        val patternResInfo = patternData?.patternResInfo
        // A null bean or a null patternResInfo returns null without asking the manager.
        return patternResInfo?.let { onlineManager.getResourcePath(it) }
    }

    fun isPatternDownloaded(patternData: PatternResourceBean?): Boolean {
        // A null bean or missing resource info counts as not downloaded.
        val patternResInfo = patternData?.patternResInfo ?: return false
        return onlineManager.isDownloaded(patternResInfo)
    }

    fun fetchBackgroundPictures(): Observable<List<PatternResourceBean>> {
        val url = "/rest/n/snapcut/app/videoBackground/getVideoBackgroundPictures"
        val builder = RequestParams.Builder(url)
        builder.setType("PATTERN")
        val params = builder.build()

        // map runs once for each emitted string, so a cached reply followed by a fresh one reaches
        // subscribers as two lists. A parse exception arrives downstream as onError.
        return CacheAwareFetcher.fetchWithCache(params)
            .map {
                val result = Gson().fromJson<VideoBgPicturesResult>(
                    it,
                    object : TypeToken<VideoBgPicturesResult>() {}.type
                )
                result.data.pictures
            }
    }
}
